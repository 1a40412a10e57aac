// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.cache;

/**
 * A cache shared by the code of one application region.
 */
public interface IAppCache {

    /** The value kept under key, or null when there is none. */
    <T> T get(String key, Class<T> type);

    void put(String key, Object value);
}
