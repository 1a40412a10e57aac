/*
 * Keeps the organization id for the current user and global session in a distributed cache, so
 * that a later request in the same session can read it back. setOrg and getOrg both build their
 * key from RequestContext through buildCacheKey. As a result, getOrg only finds a value that
 * setOrg wrote for the same user and session before the entry times out.
 */
package kd.scmc.scmdi.plugin.form.gpt;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @description: 图表公共传参
 **/
public class AnalysisCache {

    private static final Log LOG = LogFactory.getLog(AnalysisCache.class);
    private static final DistributeSessionlessCache CACHE =
            CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache();

    public static void setOrg(String orgId){
        long userId = RequestContext.get().getCurrUserId();
        String sessionId = RequestContext.get().getGlobalSessionId();
        String key = buildCacheKey(userId, sessionId);
        LOG.info("setOrg,key:{},orgId:{}",key,orgId);
        // 10 * 60 evaluates to 600, which is passed as the entry's timeout.
        CACHE.put(key, orgId, 10 * 60);
    }

    public static String getOrg(){
        long userId = RequestContext.get().getCurrUserId();
        String sessionId = RequestContext.get().getGlobalSessionId();
        String key = buildCacheKey(userId, sessionId);
        // The logged value comes from a separate read; the value returned below is read again.
        LOG.info("getOrg,key:{},orgId:{}",key,CACHE.get(key));
        return (String) CACHE.get(key);
    }

    private static String buildCacheKey(long userId,String sessionId){
        // For example, user 42 with session "abc" gives the key "AnalysisCache42_abc".
        return "AnalysisCache"+userId+"_"+sessionId;
    }
}
