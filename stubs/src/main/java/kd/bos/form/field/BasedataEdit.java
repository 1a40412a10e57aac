// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectListener;

/**
 * The edit control of a base-data field, with its picker (F7).
 */
public class BasedataEdit extends Control {

    private final List<BeforeF7SelectListener> beforeF7SelectListeners = new ArrayList<>();

    public BasedataEdit(String key) {
        super(key);
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        if (listener != null && !beforeF7SelectListeners.contains(listener)) {
            beforeF7SelectListeners.add(listener);
        }
    }

    /** The listeners told before the picker opens, in the order they were added. */
    public List<BeforeF7SelectListener> getBeforeF7SelectListeners() {
        return Collections.unmodifiableList(beforeF7SelectListeners);
    }
}
