// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * A line series: one value per category of the x axis, measured on the y axis at yAxisIndex.
 */
public class LineSeries extends Series {

    private Number[] data = new Number[0];
    private String lineColor;
    private String itemColor;
    private int yAxisIndex;

    public LineSeries(String name) {
        super(name);
    }

    public Number[] getData() {
        return data.clone();
    }

    public void setData(Number[] data) {
        this.data = data == null ? new Number[0] : data.clone();
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public void setItemColor(String itemColor) {
        this.itemColor = itemColor;
    }

    /** Index among the chart's y axes, in creation order; 0 by default. */
    public int getYAxisIndex() {
        return yAxisIndex;
    }

    public void setYAxisIndex(int yAxisIndex) {
        this.yAxisIndex = yAxisIndex;
    }
}
