// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.form.control.events.ClickListener;

/**
 * A control on a form, known by its key.
 */
public class Control {

    private final String key;
    private final List<ClickListener> clickListeners = new ArrayList<>();

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(ClickListener listener) {
        if (listener != null && !clickListeners.contains(listener)) {
            clickListeners.add(listener);
        }
    }

    /** The listeners a click on this control is sent to, in the order they were added. */
    public List<ClickListener> getClickListeners() {
        return Collections.unmodifiableList(clickListeners);
    }
}
