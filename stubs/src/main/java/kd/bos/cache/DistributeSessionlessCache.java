// Stand-in for the platform API, written from this project's calls.
package kd.bos.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A cache shared by all sessions, kept in memory. Each entry lives for the seconds given to
 * {@link #put}; a read after that finds nothing.
 */
public class DistributeSessionlessCache {

    private static final class Entry {
        private final Object value;
        private final long expiresAtMillis;

        private Entry(Object value, long expiresAtMillis) {
            this.value = value;
            this.expiresAtMillis = expiresAtMillis;
        }
    }

    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    DistributeSessionlessCache() {
    }

    /** Stores the value under the key for the given seconds; a non-positive time keeps it until removed. */
    public void put(String key, Object value, int timeoutSeconds) {
        long expiresAt = timeoutSeconds > 0 ? System.currentTimeMillis() + timeoutSeconds * 1000L : Long.MAX_VALUE;
        entries.put(key, new Entry(value, expiresAt));
    }

    /** The value stored under the key, or null when there is none or it has expired. */
    public Object get(String key) {
        Entry entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() >= entry.expiresAtMillis) {
            entries.remove(key, entry);
            return null;
        }
        return entry.value;
    }
}
