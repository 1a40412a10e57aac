// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * A chart that mixes bar and line series over shared axes.
 */
public class CustomChart extends Chart {

    public CustomChart(String key) {
        super(key);
    }

    public Axis createXAxis(String name, AxisType type) {
        return addXAxis(new Axis(name, type));
    }

    public Axis createYAxis(String name, AxisType type) {
        return addYAxis(new Axis(name, type));
    }

    public BarSeries createBarSeries(String name) {
        return addSeries(new BarSeries(name));
    }

    public LineSeries createLineSeries(String name) {
        return addSeries(new LineSeries(name));
    }
}
