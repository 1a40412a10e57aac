// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.field.events;

import java.util.EventObject;

import kd.bos.entity.datamodel.ModelProperty;
import kd.bos.form.FormShowParameter;

/**
 * Raised before a base-data picker opens. The show parameter is the picker's list
 * (a ListShowParameter); listeners add filters to it or cancel the picker.
 */
public class BeforeF7SelectEvent extends EventObject {

    private final ModelProperty property;
    private final FormShowParameter formShowParameter;
    private boolean cancel;

    public BeforeF7SelectEvent(Object source, ModelProperty property, FormShowParameter formShowParameter) {
        super(source);
        this.property = property;
        this.formShowParameter = formShowParameter;
    }

    /** The field whose picker is opening. */
    public ModelProperty getProperty() {
        return property;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
