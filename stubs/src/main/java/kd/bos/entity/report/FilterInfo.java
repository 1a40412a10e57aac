// Stand-in for the platform API, written from this project's calls.
package kd.bos.entity.report;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * The filter of a report query: named values, kept in the order they were added. Adding a name
 * again replaces its value. A name never added reads as null (0 for getInt). The compare type is
 * accepted but not kept: nothing reads it.
 */
public class FilterInfo {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void addFilterItem(String name, Object value) {
        values.put(name, value);
    }

    public void addFilterItem(String name, Object value, String compareType) {
        values.put(name, value);
    }

    public Object getValue(String name) {
        return values.get(name);
    }

    /** The value as text: null stays null, other values give String.valueOf. */
    public String getString(String name) {
        Object value = values.get(name);
        return value == null ? null : String.valueOf(value);
    }

    /** A number's int value, a text parsed as an int; null or blank text gives 0. */
    public int getInt(String name) {
        Object value = values.get(name);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        String text = value.toString().trim();
        return text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    public Date getDate(String name) {
        return (Date) values.get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) values.get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) values.get(name);
    }
}
