// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ModelProperty;

/**
 * Raised after a field's value changed; the change set holds one entry per changed row.
 */
public class PropertyChangedArgs extends EventObject {

    private final ModelProperty property;
    private final ChangeData[] changeSet;

    public PropertyChangedArgs(Object source, ModelProperty property, ChangeData[] changeSet) {
        super(source);
        this.property = property;
        this.changeSet = changeSet;
    }

    public ModelProperty getProperty() {
        return property;
    }

    public ChangeData[] getChangeSet() {
        return changeSet;
    }
}
