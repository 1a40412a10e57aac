// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.control.events;

import java.util.EventObject;

/**
 * Told when a control it listens to is clicked. The event's source is the clicked control.
 */
public interface ClickListener {

    void click(EventObject evt);
}
