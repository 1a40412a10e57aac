// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.chart;

/**
 * The value labels drawn on a series' items.
 */
public class Label {

    private boolean show = true;

    public void setShow(boolean show) {
        this.show = show;
    }
}
