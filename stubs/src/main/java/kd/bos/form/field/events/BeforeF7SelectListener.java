// Stand-in for the platform API, written from this project's calls.
package kd.bos.form.field.events;

/**
 * Told before a base-data picker opens, so it can narrow or cancel it.
 */
public interface BeforeF7SelectListener {

    void beforeF7Select(BeforeF7SelectEvent evt);
}
