// Host side of the stand-in (not platform API): an open form, its controls and plug-ins.
package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.ModelProperty;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.CustomChart;
import kd.bos.form.chart.HistogramChart;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Hyperlink;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.ChartClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * A form opened from its view (forms/&lt;formId&gt;.json): the model, the controls (the view's,
 * plus a base data edit for each base data field and a grid for each entry), the plug-ins and
 * the page cache. It keeps what the plug-ins show (notifications, visibility, enablement, values
 * sent through the client proxy). The user's actions (set, f7, click, select, operate) run here;
 * a KDBizException from a plug-in shows as an error and puts the model back as it was.
 */
public class FormView implements IFormView {

    private final FormRuntime runtime;
    private final String pageId;
    private final FormView parent;
    private final FormShowParameter showParameter;
    private final FormModel model = new FormModel(this);
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, String> operations = new LinkedHashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, String> cache = new HashMap<>();
    private final Map<String, Boolean> visible = new LinkedHashMap<>();
    private final Map<String, Boolean> enable = new LinkedHashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final Map<String, Map<String, Object>> clientProperties = new LinkedHashMap<>();

    FormView(FormRuntime runtime, String pageId, FormView parent, FormShowParameter showParameter, JSONObject meta) {
        this.runtime = runtime;
        this.pageId = pageId;
        this.parent = parent;
        this.showParameter = showParameter;
        addFields(meta.getJSONObject("fields"), null);
        JSONObject entries = meta.getJSONObject("entries");
        for (String entry : entries == null ? Collections.<String>emptySet() : entries.keySet()) {
            addFields(entries.getJSONObject(entry), entry);
            controls.put(entry, new EntryGrid(entry));
        }
        JSONObject kinds = meta.getJSONObject("controls");
        for (String key : kinds == null ? Collections.<String>emptySet() : kinds.keySet()) {
            controls.put(key, control(key, kinds.getString(key)));
        }
        JSONObject ops = meta.getJSONObject("operations");
        for (String op : ops == null ? Collections.<String>emptySet() : ops.keySet()) {
            operations.put(op, ops.getString(op));
        }
        List<String> classes = meta.containsKey("plugins") ? meta.getJSONArray("plugins").toJavaList(String.class)
            : Collections.emptyList();
        for (String name : classes) {
            try {
                AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(name).getDeclaredConstructor().newInstance();
                plugin.initialize(this, model, pageCache());
                plugins.add(plugin);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create plug-in " + name, e);
            }
        }
    }

    private void addFields(JSONObject fields, String entry) {
        for (String name : fields == null ? Collections.<String>emptySet() : fields.keySet()) {
            Object spec = fields.get(name);
            JSONObject field = spec instanceof JSONObject ? (JSONObject) spec : new JSONObject();
            String type = spec instanceof JSONObject ? field.getString("type") : spec.toString();
            model.addField(name, type, field.get("default"), entry);
            if (model.fields().get(name).isBaseData()) {
                controls.put(name, new BasedataEdit(name));
            }
        }
    }

    private static Control control(String key, String kind) {
        switch (kind) {
            case "label":
                return new Label(key);
            case "button":
                return new Control(key);
            case "hyperlink":
                return new Hyperlink(key);
            case "customchart":
                return new CustomChart(key);
            case "histogramchart":
                return new HistogramChart(key);
            case "piechart":
                return new PieChart(key);
            case "pointlinechart":
                return new PointLineChart(key);
            default:
                throw new IllegalArgumentException("unknown control kind " + kind + " of " + key);
        }
    }

    private IPageCache pageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return cache.get(key);
            }

            @Override
            public void put(String key, String value) {
                cache.put(key, value);
            }
        };
    }

    /** Raises registerListener, then afterCreateNewData (values set meanwhile raise no change), then afterBindData. */
    void start() {
        EventObject event = new EventObject(this);
        act(() -> {
            plugins.forEach(plugin -> plugin.registerListener(event));
            model.setCreating(true);
            try {
                plugins.forEach(plugin -> plugin.afterCreateNewData(event));
            } finally {
                model.setCreating(false);
            }
            plugins.forEach(plugin -> plugin.afterBindData(event));
        });
    }

    /** Runs a user action; a KDBizException shows as an error and restores the model. */
    private void act(Runnable action) {
        Runnable restore = model.snapshot();
        try {
            action.run();
        } catch (KDBizException e) {
            restore.run();
            showErrorNotification(e.getMessage());
        }
    }

    /** The user enters a value; in an entry field, in the given row, which gets the focus. */
    public void set(String name, Object value, int row) {
        act(() -> {
            String entry = model.entryOf(name);
            if (entry == null) {
                model.setValue(name, value);
            } else {
                model.setFocusRow(entry, row);
                model.setValue(name, value, row);
            }
        });
    }

    /** The user picks rows of an entry's grid; the first gets the focus. */
    public void select(String entry, int... rows) {
        EntryGrid grid = getControl(entry);
        grid.setSelectRows(rows);
        if (rows.length > 0) {
            model.setFocusRow(entry, rows[0]);
        }
    }

    /** The user clicks a control; on a chart, the item with this name (null for none). */
    public void click(String key, String name) {
        Control control = control(key);
        EventObject event = control instanceof Chart ? new ChartClickEvent(control, name) : new EventObject(control);
        act(() -> {
            for (ClickListener listener : control.getClickListeners()) {
                listener.click(event);
            }
        });
    }

    /** The user runs an operation. */
    public void operate(String operationKey) {
        act(() -> invokeOperation(operationKey));
    }

    /**
     * The user opens the picker of a base data field: the listeners narrow or cancel it. Answers
     * id, number and name of what the list's filters let through, or null when it was cancelled.
     */
    public DynamicObjectCollection f7(String name) {
        BasedataEdit edit = control(name);
        ListShowParameter list = new ListShowParameter();
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(edit, new ModelProperty(name), list);
        DynamicObjectCollection[] rows = new DynamicObjectCollection[1];
        act(() -> {
            for (BeforeF7SelectListener listener : edit.getBeforeF7SelectListeners()) {
                listener.beforeF7Select(event);
            }
            if (!event.isCancel()) {
                ListFilterParameter filter = list.getListFilterParameter();
                List<QFilter> filters = new ArrayList<>(filter.getQFilters());
                filters.add(filter.getFilter());
                rows[0] = QueryServiceHelper.query(model.fields().get(name).entity, "id,number,name",
                    filters.toArray(new QFilter[0]));
            }
        });
        return rows[0];
    }

    private <T extends Control> T control(String key) {
        T control = getControl(key);
        if (control == null) {
            throw new IllegalArgumentException(getFormShowParameter().getFormId() + " has no control " + key);
        }
        return control;
    }

    List<AbstractFormPlugin> plugins() {
        return plugins;
    }

    public FormModel getModel() {
        return model;
    }

    public Map<String, Control> getControls() {
        return Collections.unmodifiableMap(controls);
    }

    /** Keys (with "[row]" for an entry row) shown or hidden, enabled or disabled, as last set. */
    public Map<String, Boolean> getVisible() {
        return Collections.unmodifiableMap(visible);
    }

    public Map<String, Boolean> getEnable() {
        return Collections.unmodifiableMap(enable);
    }

    /** Every notification shown, "error: ..." or "tip: ...", oldest first. */
    public List<String> getNotifications() {
        return Collections.unmodifiableList(notifications);
    }

    /** Values sent through IClientViewProxy: control key to property to value. */
    public Map<String, Map<String, Object>> getClientProperties() {
        return Collections.unmodifiableMap(clientProperties);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public IFormView getMainView() {
        return this == runtime.getMainView() ? null : runtime.getMainView();
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public <T> T getService(Class<T> serviceClass) {
        if (serviceClass != IClientViewProxy.class) {
            return null;
        }
        IClientViewProxy proxy = (key, property, value) -> clientProperties
            .computeIfAbsent(key, k -> new LinkedHashMap<>()).put(property, value);
        return serviceClass.cast(proxy);
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return showParameter;
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        runtime.open(parameter, this);
    }

    /** newentry adds a row to the operation's entry, deleteentry deletes its picked rows; then afterDoOperation. */
    @Override
    public void invokeOperation(String operationKey) {
        if (!operations.containsKey(operationKey)) {
            throw new IllegalArgumentException(getFormShowParameter().getFormId() + " has no operation " + operationKey);
        }
        String entry = operations.get(operationKey);
        if ("newentry".equals(operationKey)) {
            model.createNewEntryRow(entry);
        } else if ("deleteentry".equals(operationKey)) {
            EntryGrid grid = getControl(entry);
            int[] rows = grid.getSelectRows();
            model.deleteEntryRows(entry, rows.length > 0 ? rows : new int[] {model.getFocusRow(entry)});
            grid.setSelectRows();
        }
        AfterDoOperationEventArgs args = new AfterDoOperationEventArgs(this, operationKey);
        plugins.forEach(plugin -> plugin.afterDoOperation(args));
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            this.enable.put(key, enable);
        }
    }

    @Override
    public void setEnable(Boolean enable, int rowIndex, String... keys) {
        for (String key : keys) {
            this.enable.put(key + "[" + rowIndex + "]", enable);
        }
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    /** The stand-in has no client: the runner shows the controls' state when asked. */
    @Override
    public void updateView(String key) {
    }
}
