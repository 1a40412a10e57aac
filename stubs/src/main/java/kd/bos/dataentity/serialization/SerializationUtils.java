// Stand-in for the platform API, written from this project's calls.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

/**
 * JSON conversion, done with fastjson.
 */
public final class SerializationUtils {

    private SerializationUtils() {
    }

    /** Parses JSON text into the given type; a Map target gives a map of maps, lists and values. */
    public static <T> T fromJsonString(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
