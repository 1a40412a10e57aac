// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * A bar series: one value per category of the x axis.
 */
public class BarSeries extends Series {

    private Number[] data = new Number[0];
    private String barWidth;
    private String color;
    private String stack;

    public BarSeries(String name) {
        super(name);
    }

    public Number[] getData() {
        return data.clone();
    }

    public void setData(Number[] data) {
        this.data = data == null ? new Number[0] : data.clone();
    }

    public void setBarWidth(String barWidth) {
        this.barWidth = barWidth;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /** Series with the same stack id are drawn on top of each other. */
    public String getStack() {
        return stack;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }
}
