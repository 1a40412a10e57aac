// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

/**
 * Sends property values of a control to the client as they are.
 */
public interface IClientViewProxy {

    void setFieldProperty(String key, String property, Object value);
}
