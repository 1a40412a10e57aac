// Host side of the stand-in (not platform API): the data model of an open form.
package host;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ModelProperty;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;

/**
 * Header values and entry rows of one form, typed by the form's view. setValue turns what it is
 * given into the field's type (a pk into the loaded base data, pks into multi-basedata rows, null
 * into 0 or false for integers and booleans) and tells the plug-ins when the value changed, except
 * while the new data is being created. An entry field set without a row index goes to the entry's
 * focused row: the row last added or picked by the user.
 */
public class FormModel implements IDataModel {

    /** A field of the view: its type, base data entity, default, and entry (null on the header). */
    static final class Field {
        final String name;
        final String type;
        final String entity;
        final Object defaultValue;
        final String entry;

        Field(String name, String type, Object defaultValue, String entry) {
            this.name = name;
            int colon = type.indexOf(':');
            this.type = colon < 0 ? type : type.substring(0, colon);
            this.entity = colon < 0 ? null : type.substring(colon + 1);
            this.defaultValue = defaultValue;
            this.entry = entry;
        }

        boolean isBaseData() {
            return "basedata".equals(type) || "mulbasedata".equals(type);
        }
    }

    private final FormView view;
    private final Map<String, Field> fields = new LinkedHashMap<>();
    private final Map<String, Object> header = new LinkedHashMap<>();
    private final Map<String, DynamicObjectCollection> entries = new LinkedHashMap<>();
    private final Map<String, Integer> focusRows = new HashMap<>();
    private boolean creating;

    FormModel(FormView view) {
        this.view = view;
    }

    void addField(String name, String type, Object defaultValue, String entry) {
        Field field = new Field(name, type, defaultValue, entry);
        fields.put(name, field);
        if (entry == null) {
            header.put(name, convert(field, defaultValue));
        } else {
            entries.computeIfAbsent(entry, e -> new DynamicObjectCollection(new DynamicObjectType(e), null))
                .getDynamicObjectType().addProperty(name);
        }
    }

    Map<String, Field> fields() {
        return fields;
    }

    Map<String, DynamicObjectCollection> entries() {
        return entries;
    }

    void setCreating(boolean creating) {
        this.creating = creating;
    }

    private Field field(String name) {
        Field field = fields.get(name);
        if (field == null) {
            throw new IllegalArgumentException(view.getFormShowParameter().getFormId() + " has no field " + name);
        }
        return field;
    }

    private DynamicObjectCollection entry(String name) {
        DynamicObjectCollection rows = entries.get(name);
        if (rows == null) {
            throw new IllegalArgumentException(view.getFormShowParameter().getFormId() + " has no entry " + name);
        }
        return rows;
    }

    @Override
    public Object getValue(String name) {
        Field field = field(name);
        if (field.entry == null) {
            return header.get(name);
        }
        int row = getFocusRow(field.entry);
        return row < 0 ? null : getValue(name, row);
    }

    @Override
    public Object getValue(String name, int rowIndex) {
        Field field = field(name);
        Object value = entry(field.entry).get(rowIndex).get(name);
        return value == null && ("integer".equals(field.type) || "boolean".equals(field.type)) ? convert(field, null) : value;
    }

    @Override
    public void setValue(String name, Object value) {
        Field field = field(name);
        setValue(name, value, field.entry == null ? 0 : getFocusRow(field.entry));
    }

    @Override
    public void setValue(String name, Object value, int rowIndex) {
        Field field = field(name);
        Object newValue = convert(field, value);
        Object oldValue;
        if (field.entry == null) {
            oldValue = header.put(name, newValue);
        } else {
            DynamicObject row = entry(field.entry).get(rowIndex);
            oldValue = row.get(name);
            row.set(name, newValue);
        }
        if (!creating && !Objects.equals(key(oldValue), key(newValue))) {
            PropertyChangedArgs args = new PropertyChangedArgs(this, new ModelProperty(name),
                new ChangeData[] {new ChangeData(rowIndex, oldValue, newValue)});
            view.plugins().forEach(plugin -> plugin.propertyChanged(args));
        }
    }

    /** What makes two values the same: base data by pk, multi-basedata by their pks, numbers by value. */
    private static Object key(Object value) {
        if (value instanceof DynamicObjectCollection) {
            List<Object> pks = new ArrayList<>();
            ((DynamicObjectCollection) value).forEach(row -> pks.add(row.get("fbasedataid_id")));
            return pks;
        }
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value instanceof BigDecimal ? ((BigDecimal) value).stripTrailingZeros() : value;
    }

    private Object convert(Field field, Object value) {
        switch (field.type) {
            case "basedata":
                return load(field.entity, value);
            case "mulbasedata":
                return rows(field, value);
            case "integer":
                return value == null ? 0 : value instanceof Number ? ((Number) value).intValue()
                    : Integer.valueOf(value.toString().trim());
            case "decimal":
                return value == null || value instanceof BigDecimal ? value : new BigDecimal(value.toString());
            case "boolean":
                return value instanceof Boolean ? value
                    : value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
            case "date":
                return (Date) value;
            default:
                return value == null ? null : value.toString();
        }
    }

    private static DynamicObject load(String entity, Object value) {
        Object pk = value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value;
        if (pk == null || pk instanceof Number && ((Number) pk).longValue() == 0) {
            return null;
        }
        return EntityLoader.loadSingle(pk, entity);
    }

    /** Multi-basedata rows: id (the row's own), fbasedataid (the referenced object) and its pk. */
    private static DynamicObjectCollection rows(Field field, Object value) {
        DynamicObjectType type = new DynamicObjectType(field.name).addProperty("id")
            .addRefProperty("fbasedataid", field.entity).addProperty("fbasedataid_id");
        DynamicObjectCollection rows = new DynamicObjectCollection(type, null);
        Collection<?> pks = value == null ? Collections.emptyList()
            : value instanceof Object[] ? Arrays.asList((Object[]) value)
            : value instanceof Collection ? (Collection<?>) value : Collections.singletonList(value);
        for (Object pk : pks) {
            DynamicObject target = load(field.entity, pk);
            if (target != null) {
                DynamicObject row = rows.addNew();
                row.set("id", HostDb.nextId());
                row.set("fbasedataid", target);
                row.set("fbasedataid_id", target.getPkValue());
            }
        }
        return rows;
    }

    @Override
    public int getEntryRowCount(String entryName) {
        return entry(entryName).size();
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryName) {
        return entry(entryName);
    }

    /** The collection is the model's own, so rows added to it are in the model already. */
    @Override
    public void updateEntryCache(DynamicObjectCollection entryEntity) {
    }

    @Override
    public void deleteEntryData(String entryName) {
        entry(entryName).clear();
        focusRows.remove(entryName);
    }

    /** The entry's focused row, or -1 when it has no rows. */
    public int getFocusRow(String entryName) {
        int size = entry(entryName).size();
        return size == 0 ? -1 : Math.min(focusRows.getOrDefault(entryName, 0), size - 1);
    }

    void setFocusRow(String entryName, int row) {
        focusRows.put(entryName, row);
    }

    /** The entry an entry field belongs to, or null for a header field. */
    String entryOf(String name) {
        return field(name).entry;
    }

    /** Adds a row with the fields' defaults, focuses it, and raises afterAddRow. */
    public void createNewEntryRow(String entryName) {
        DynamicObjectCollection rows = entry(entryName);
        DynamicObject row = rows.addNew();
        for (Field field : fields.values()) {
            if (entryName.equals(field.entry)) {
                row.set(field.name, convert(field, field.defaultValue));
            }
        }
        focusRows.put(entryName, rows.size() - 1);
        AfterAddRowEventArgs args = new AfterAddRowEventArgs(this, new ModelProperty(entryName));
        view.plugins().forEach(plugin -> plugin.afterAddRow(args));
    }

    /** Raises beforeDeleteRow (a plug-in refuses by throwing), removes the rows, raises afterDeleteRow. */
    public void deleteEntryRows(String entryName, int[] rowIndexes) {
        DynamicObjectCollection rows = entry(entryName);
        ModelProperty entry = new ModelProperty(entryName);
        BeforeDeleteRowEventArgs before = new BeforeDeleteRowEventArgs(this, entry, rowIndexes.clone());
        view.plugins().forEach(plugin -> plugin.beforeDeleteRow(before));
        int[] sorted = rowIndexes.clone();
        Arrays.sort(sorted);
        for (int i = sorted.length - 1; i >= 0; i--) {
            rows.remove(sorted[i]);
        }
        AfterDeleteRowEventArgs after = new AfterDeleteRowEventArgs(this, entry);
        view.plugins().forEach(plugin -> plugin.afterDeleteRow(after));
    }

    /** The header values, entry rows and focused rows as they are now. */
    Runnable snapshot() {
        Map<String, Object> savedHeader = new LinkedHashMap<>(header);
        Map<String, Integer> savedFocus = new HashMap<>(focusRows);
        Map<String, List<Map<String, Object>>> savedRows = new LinkedHashMap<>();
        entries.forEach((name, rows) -> {
            List<Map<String, Object>> saved = new ArrayList<>();
            for (DynamicObject row : rows) {
                Map<String, Object> values = new LinkedHashMap<>();
                row.getDynamicObjectType().getPropertyNames().forEach(p -> values.put(p, row.get(p)));
                saved.add(values);
            }
            savedRows.put(name, saved);
        });
        return () -> {
            header.putAll(savedHeader);
            focusRows.clear();
            focusRows.putAll(savedFocus);
            savedRows.forEach((name, saved) -> {
                DynamicObjectCollection rows = entries.get(name);
                rows.clear();
                for (Map<String, Object> values : saved) {
                    DynamicObject row = rows.addNew();
                    values.forEach(row::set);
                }
            });
        };
    }
}
