// Stand-in for the platform API, written from this project's calls.
package kd.bos.form;

/**
 * String values kept for the life of one open form.
 */
public interface IPageCache {

    /** The value stored under the key, or null. */
    String get(String key);

    void put(String key, String value);
}
