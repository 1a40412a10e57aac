// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * What every series of a chart has: a name and its item labels.
 */
public abstract class Series {

    private final String name;
    private Label label;

    protected Series(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setLabel(Label label) {
        this.label = label;
    }
}
