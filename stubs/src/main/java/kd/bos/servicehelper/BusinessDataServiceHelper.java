// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper;

import java.util.Map;

import host.EntityLoader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/** Loads whole data entities: base data by reference, entries as collections. */
public class BusinessDataServiceHelper {

    private BusinessDataServiceHelper() {
    }

    public static DynamicObject loadSingle(Object pk, String entityName) {
        return EntityLoader.loadSingle(pk, entityName);
    }

    public static DynamicObject loadSingle(Object pk, DynamicObjectType type) {
        return EntityLoader.loadSingle(pk, type.getName());
    }

    public static DynamicObject loadSingle(String entityName, String selectFields, QFilter[] filters) {
        return EntityLoader.load(entityName, selectFields, filters).values().stream().findFirst().orElse(null);
    }

    /**
     * This stub does no caching and loads through EntityLoader on every call, unlike the platform,
     * which serves these loadSingleFromCache and loadFromCache calls from its cache.
     */
    public static DynamicObject loadSingleFromCache(Object pk, String entityName) {
        return loadSingle(pk, entityName);
    }

    public static DynamicObject loadSingleFromCache(String entityName, QFilter[] filters) {
        return EntityLoader.load(entityName, null, filters).values().stream().findFirst().orElse(null);
    }

    public static Map<Object, DynamicObject> loadFromCache(String entityName, String selectFields, QFilter[] filters) {
        return EntityLoader.load(entityName, selectFields, filters);
    }
}
