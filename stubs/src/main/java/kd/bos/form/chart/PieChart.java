// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * A pie chart.
 */
public class PieChart extends Chart {

    public PieChart(String key) {
        super(key);
    }

    public PieSeries createPieSeries(String name) {
        return addSeries(new PieSeries(name));
    }
}
