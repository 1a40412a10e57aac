// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * A bar chart.
 */
public class HistogramChart extends Chart {

    public HistogramChart(String key) {
        super(key);
    }

    public Axis createXAxis(String name, AxisType type) {
        return addXAxis(new Axis(name, type));
    }

    public Axis createYAxis(String name, AxisType type) {
        return addYAxis(new Axis(name, type));
    }

    /** Adds a bar series; the same as createBarSeries. */
    public BarSeries createSeries(String name) {
        return createBarSeries(name);
    }

    public BarSeries createBarSeries(String name) {
        return addSeries(new BarSeries(name));
    }
}
