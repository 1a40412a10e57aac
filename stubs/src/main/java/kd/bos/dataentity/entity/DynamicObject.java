// Stand-in for the platform API, written from this project's calls.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * A data entity: values by property name. Asking for a property the type lacks throws, as the
 * platform does. A base data property may hold a loader that gives the referenced object on
 * first read.
 */
public class DynamicObject {

    /** Gives a referenced object on first read. */
    public interface Loader {
        Object load();
    }

    private final DynamicObjectType type;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    public boolean containsProperty(String name) {
        return type.findProperty(name) != null;
    }

    private String property(String name) {
        String property = type.findProperty(name);
        if (property == null) {
            throw new IllegalArgumentException(type.getName() + " has no property " + name);
        }
        return property;
    }

    /** A property's value; "ref.prop" past a reference property reads prop of the referenced object. */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0 && type.findProperty(name) == null && type.getRefTarget(name.substring(0, dot)) != null) {
            DynamicObject target = (DynamicObject) get(name.substring(0, dot));
            return target == null ? null : target.get(name.substring(dot + 1));
        }
        String property = property(name);
        Object value = values.get(property);
        if (value instanceof Loader) {
            value = ((Loader) value).load();
            values.put(property, value);
        }
        return value;
    }

    public Object get(int index) {
        return get(type.getPropertyNames().get(index));
    }

    public void set(String name, Object value) {
        values.put(property(name), value);
    }

    public void set(int index, Object value) {
        set(type.getPropertyNames().get(index), value);
    }

    public Object getPkValue() {
        return containsProperty("id") ? get("id") : null;
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObject getDynamicObject(int index) {
        return (DynamicObject) get(index);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public long getLong(String name) {
        Object value = idOf(get(name));
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public int getInt(String name) {
        Object value = idOf(get(name));
        return value == null ? 0 : value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString());
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        if (value == null) {
            return BigDecimal.ZERO;
        }
        return value instanceof BigDecimal ? (BigDecimal) value : new BigDecimal(value.toString());
    }

    public Date getDate(String name) {
        Object value = get(name);
        return value == null ? null : new Date(((Date) value).getTime());
    }

    private static Object idOf(Object value) {
        return value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
    }

    @Override
    public String toString() {
        List<String> names = type.getPropertyNames();
        StringBuilder sb = new StringBuilder(type.getName()).append('{');
        for (String name : names) {
            Object value = values.get(name);
            if (value instanceof DynamicObject) {
                value = ((DynamicObject) value).getPkValue();
            } else if (value instanceof Loader) {
                value = "(ref)";
            }
            sb.append(name).append('=').append(value).append(names.get(names.size() - 1).equals(name) ? "" : ", ");
        }
        return sb.append('}').toString();
    }
}
