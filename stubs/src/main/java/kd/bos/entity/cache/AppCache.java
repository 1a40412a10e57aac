// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-region in-memory caches, kept for the life of the process.
 */
public final class AppCache {

    private static final Map<String, IAppCache> REGIONS = new ConcurrentHashMap<>();

    private AppCache() {
    }

    /** The cache of the region, the same instance on every call. */
    public static IAppCache get(String region) {
        return REGIONS.computeIfAbsent(region, r -> new MemoryCache());
    }

    private static final class MemoryCache implements IAppCache {

        private final Map<String, Object> values = new ConcurrentHashMap<>();

        @Override
        public <T> T get(String key, Class<T> type) {
            return type.cast(values.get(key));
        }

        @Override
        public void put(String key, Object value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
        }
    }
}
