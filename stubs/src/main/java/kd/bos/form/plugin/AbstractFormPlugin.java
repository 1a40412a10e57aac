// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;

/**
 * Base of a form plug-in. The runtime that opens a form creates the plug-in, hands it the view,
 * model and page cache through {@link #initialize}, and then calls the event methods below, whose
 * defaults do nothing.
 */
public abstract class AbstractFormPlugin implements ClickListener {

    private IFormView view;
    private IDataModel model;
    private IPageCache pageCache;

    /** Connects the plug-in to its form; called once by the runtime before any event. */
    public void initialize(IFormView view, IDataModel model, IPageCache pageCache) {
        this.view = view;
        this.model = model;
        this.pageCache = pageCache;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return model;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    /** The control with this key on the plug-in's form, or null. */
    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    /** Makes this plug-in hear clicks on the controls with these keys; unknown keys are skipped. */
    public void addClickListeners(String... keys) {
        for (String key : keys) {
            Control control = getControl(key);
            if (control != null) {
                control.addClickListener(this);
            }
        }
    }

    /** The form's controls exist; listeners are registered here. */
    public void registerListener(EventObject e) {
    }

    /** A new data model was filled with its defaults. */
    public void afterCreateNewData(EventObject e) {
    }

    /** The model's data was bound to the view. */
    public void afterBindData(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    @Override
    public void click(EventObject evt) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs e) {
    }

    public void afterAddRow(AfterAddRowEventArgs e) {
    }

    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
    }

    public void afterDeleteRow(AfterDeleteRowEventArgs e) {
    }
}
