// Stand-in for the platform API, written from this project's calls.
package kd.bos.cache;

/**
 * Entry point to the caches. The common factory hands out one shared in-memory cache.
 */
public final class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();

    private final DistributeSessionlessCache distributeSessionlessCache = new DistributeSessionlessCache();

    private CacheFactory() {
    }

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public DistributeSessionlessCache getDistributeSessionlessCache() {
        return distributeSessionlessCache;
    }
}
