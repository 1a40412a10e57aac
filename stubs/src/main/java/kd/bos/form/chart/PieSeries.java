// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * A pie series: named items, drawn as a ring between an inner and an outer radius.
 */
public class PieSeries extends Series {

    private ItemValue[] data = new ItemValue[0];
    private String innerRadius;
    private String outerRadius;

    public PieSeries(String name) {
        super(name);
    }

    public ItemValue[] getData() {
        return data.clone();
    }

    public void setData(ItemValue[] data) {
        this.data = data == null ? new ItemValue[0] : data.clone();
    }

    public void setRadius(String innerRadius, String outerRadius) {
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
    }
}
