// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ModelProperty;

/**
 * Raised before rows of an entry are deleted; a listener refuses the deletion by throwing.
 */
public class BeforeDeleteRowEventArgs extends EventObject {

    private final ModelProperty entryProp;
    private final int[] rowIndexs;

    public BeforeDeleteRowEventArgs(Object source, ModelProperty entryProp, int[] rowIndexs) {
        super(source);
        this.entryProp = entryProp;
        this.rowIndexs = rowIndexs;
    }

    public ModelProperty getEntryProp() {
        return entryProp;
    }

    public int[] getRowIndexs() {
        return rowIndexs;
    }
}
