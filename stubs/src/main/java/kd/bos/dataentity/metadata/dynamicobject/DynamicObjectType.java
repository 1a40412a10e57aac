// Stand-in for the platform API, written from this project's calls.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The shape of a DynamicObject: its entity name and its property names. A property may name the
 * entity it refers to (base data), whose object is then loaded by id when it is read.
 */
public class DynamicObjectType {

    private final String name;

    private final Map<String, String> properties = new LinkedHashMap<>();

    private final Map<String, String> refTargets = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DynamicObjectType addProperty(String property) {
        properties.putIfAbsent(property.toLowerCase(Locale.ROOT), property);
        return this;
    }

    public DynamicObjectType addRefProperty(String property, String targetEntity) {
        addProperty(property);
        refTargets.put(property.toLowerCase(Locale.ROOT), targetEntity);
        return this;
    }

    /** The property's name as declared, or null when the type lacks it. */
    public String findProperty(String property) {
        return property == null ? null : properties.get(property.toLowerCase(Locale.ROOT));
    }

    public String getRefTarget(String property) {
        return refTargets.get(property.toLowerCase(Locale.ROOT));
    }

    public List<String> getPropertyNames() {
        return new ArrayList<>(properties.values());
    }
}
