// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * A click on a chart; the source is the chart and the name is the label of the clicked item
 * (null when the click hit no item).
 */
public class ChartClickEvent extends EventObject {

    private final String name;

    public ChartClickEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
