// Host side of the stand-in (not platform API): loads full DynamicObjects from entity tables.
package host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;

/**
 * One table row per innermost entry row, the header values repeated and "id" the header id:
 * rows are folded back into headers, entry collections ("billentry") and sub-entries; a
 * reference property gives its target, loaded by id on first read.
 */
public final class EntityLoader {

    private EntityLoader() {
    }

    /** Loads the objects that pass the filters, by id in table order; fields null for all. */
    public static Map<Object, DynamicObject> load(String entity, String fields, QFilter[] filters) {
        Map<String, String> columns = HostDb.columns(entity);
        EntityQuery query = new EntityQuery(entity);
        String sql = query.build(new ArrayList<>(columns.values()), filters, null, 0);
        HostDb.Result result = HostDb.query(sql, query.params());
        Map<Object, List<Map<String, Object>>> byId = new LinkedHashMap<>();
        for (Object[] values : result.rows) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < values.length; i++) {
                row.put(result.labels.get(i), values[i]);
            }
            byId.computeIfAbsent(row.get(columns.get("id")), k -> new ArrayList<>()).add(row);
        }
        Set<String> keep = null;
        if (fields != null && !fields.trim().isEmpty()) {
            keep = new LinkedHashSet<>(Arrays.asList("id"));
            for (String field : fields.split(",")) {
                keep.add(field.trim().split("\\.")[0].toLowerCase(Locale.ROOT));
            }
        }
        Map<Object, DynamicObject> objects = new LinkedHashMap<>();
        for (Map.Entry<Object, List<Map<String, Object>>> entry : byId.entrySet()) {
            objects.put(entry.getKey(), build(entity, entity, "", entry.getValue(), keep));
        }
        return objects;
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        if (pk == null) {
            return null;
        }
        return load(entity, null, new QFilter[] {new QFilter("id", "=", pk)}).values().stream().findFirst().orElse(null);
    }

    private static DynamicObject build(String entity, String typeName, String prefix, List<Map<String, Object>> rows,
        Set<String> keep) {
        DynamicObjectType type = new DynamicObjectType(typeName);
        Map<String, String> entries = new LinkedHashMap<>();
        Map<String, Object> first = rows.get(0);
        for (String column : first.keySet()) {
            if (!column.startsWith(prefix)) {
                continue;
            }
            String rest = column.substring(prefix.length());
            int dot = rest.indexOf('.');
            String name = dot < 0 ? rest : rest.substring(0, dot);
            if (keep != null && !keep.contains(name.toLowerCase(Locale.ROOT))) {
                continue;
            }
            if (dot >= 0) {
                entries.putIfAbsent(name, prefix + name + ".");
                type.addProperty(name);
                continue;
            }
            String target = EntityQuery.refTarget(entity, column);
            if (target != null) {
                type.addRefProperty(name, target);
            } else {
                type.addProperty(name);
            }
        }
        DynamicObject object = new DynamicObject(type);
        for (String name : type.getPropertyNames()) {
            String column = prefix + name;
            if (entries.containsKey(name)) {
                continue;
            }
            Object value = first.get(column);
            String target = type.getRefTarget(name);
            if (target != null) {
                object.set(name, value == null || (value instanceof Number && ((Number) value).longValue() == 0) ? null
                    : (DynamicObject.Loader) () -> loadSingle(value, target));
            } else {
                object.set(name, value);
            }
        }
        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String entryPrefix = entry.getValue();
            String idColumn = entryPrefix + "id";
            Map<Object, List<Map<String, Object>>> byRow = new LinkedHashMap<>();
            for (Map<String, Object> row : rows) {
                boolean empty = row.entrySet().stream()
                    .noneMatch(e -> e.getKey().startsWith(entryPrefix) && e.getValue() != null);
                if (!empty) {
                    Object key = row.containsKey(idColumn) ? row.get(idColumn) : byRow.size();
                    byRow.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
                }
            }
            DynamicObjectCollection collection = new DynamicObjectCollection(
                new DynamicObjectType(typeName + "." + entry.getKey()), object);
            for (List<Map<String, Object>> entryRows : byRow.values()) {
                collection.add(build(entity, typeName + "." + entry.getKey(), entryPrefix, entryRows, null));
            }
            object.set(entry.getKey(), collection);
        }
        return object;
    }
}
