// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * One named item of a pie series: its value and colour.
 */
public class ItemValue {

    private final String name;
    private final Number value;
    private final String color;

    public ItemValue(String name, Number value, String color) {
        this.name = name;
        this.value = value;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public Number getValue() {
        return value;
    }

    public String getColor() {
        return color;
    }
}
