// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

import kd.bos.form.control.Control;

/**
 * An open form: its controls, what it shows the user, and the forms around it.
 */
public interface IFormView {

    /** The control with this key, or null when the form has none. */
    <T extends Control> T getControl(String key);

    /** The main (top-level) view this form is shown in, or null. */
    IFormView getMainView();

    /** The view that opened this form, or null. */
    IFormView getParentView();

    String getPageId();

    /** A service the view offers, such as IClientViewProxy. */
    <T> T getService(Class<T> serviceClass);

    /** The parameters this form was opened with. */
    FormShowParameter getFormShowParameter();

    /** Opens another form. */
    void showForm(FormShowParameter parameter);

    /** Runs a form operation such as "newentry". */
    void invokeOperation(String operationKey);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    /** Enables or disables entry fields in one row. */
    void setEnable(Boolean enable, int rowIndex, String... keys);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    /** Pushes the current state of a control (grid, chart, ...) to the client. */
    void updateView(String key);
}
