// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ModelProperty;

/**
 * Raised after a row was added to an entry.
 */
public class AfterAddRowEventArgs extends EventObject {

    private final ModelProperty entryProp;

    public AfterAddRowEventArgs(Object source, ModelProperty entryProp) {
        super(source);
        this.entryProp = entryProp;
    }

    public ModelProperty getEntryProp() {
        return entryProp;
    }
}
