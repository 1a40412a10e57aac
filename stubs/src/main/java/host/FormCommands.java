// Host side of the stand-in (not platform API): the runner's form commands.
package host;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.IFormView;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.LineSeries;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.chart.Series;
import kd.bos.form.control.Control;
import kd.bos.form.control.Hyperlink;
import kd.bos.form.control.Label;

/**
 * open, set, f7, click, select, op and show, on the current form: the one opened last. After
 * each command it prints the notifications the command raised and the forms it opened.
 */
class FormCommands {

    private final PrintStream out;
    private final FormRuntime runtime = new FormRuntime();
    private FormView current;
    private int printedViews;

    FormCommands(PrintStream out) {
        this.out = out;
    }

    void run(String command, String rest) {
        FormView view = current;
        int notes = view == null ? 0 : view.getNotifications().size();
        try {
            String[] parts = rest.split("\\s+", 2);
            switch (command) {
                case "open":
                    runtime.open(parts[0], Runner.arguments(parts.length > 1 ? parts[1] : ""));
                    break;
                case "set":
                    set(rest.split("\\s+"));
                    break;
                case "f7":
                    f7(parts[0]);
                    break;
                case "click":
                    form().click(parts[0], parts.length > 1 ? parts[1] : null);
                    break;
                case "select":
                    form().select(parts[0], Arrays.stream(parts[1].split(",")).mapToInt(Integer::parseInt).toArray());
                    out.println("selected " + parts[1]);
                    break;
                case "op":
                    form().operate(parts[0]);
                    break;
                default:
                    show(form());
            }
        } finally {
            if (view != null) {
                view.getNotifications().stream().skip(notes).forEach(out::println);
            }
            List<FormView> views = runtime.getViews();
            for (; printedViews < views.size(); printedViews++) {
                current = views.get(printedViews);
                out.println("opened " + current.getFormShowParameter().getFormId() + " " + current.getPageId()
                    + " from " + current.getParentView().getPageId() + " "
                    + JSON.toJSONString(current.getFormShowParameter().getCustomParams()));
                current.getNotifications().forEach(out::println);
            }
        }
    }

    private FormView form() {
        if (current == null) {
            throw new IllegalStateException("no form is open");
        }
        return current;
    }

    /** set field value [row]: the value in JSON (a pk, an array of pks, text, true, null). */
    private void set(String[] words) {
        Object value;
        try {
            value = JSON.parse(words[1]);
        } catch (RuntimeException e) {
            value = words[1];
        }
        int row = words.length > 2 ? Integer.parseInt(words[2]) : -1;
        form().set(words[0], value, row);
        FormModel model = form().getModel();
        out.println(words[0] + " = " + describe(row < 0 ? model.getValue(words[0]) : model.getValue(words[0], row)));
    }

    private void f7(String field) {
        DynamicObjectCollection rows = form().f7(field);
        if (rows == null) {
            out.println("cancelled");
            return;
        }
        for (DynamicObject row : rows) {
            out.println(row.get("id") + "\t" + row.get("number") + "\t" + row.get("name"));
        }
        out.println("(" + rows.size() + " rows)");
    }

    private void show(FormView view) {
        IFormView parent = view.getParentView();
        out.println("form " + view.getFormShowParameter().getFormId() + " " + view.getPageId() + " from "
            + parent.getPageId());
        FormModel model = view.getModel();
        for (FormModel.Field field : model.fields().values()) {
            if (field.entry == null) {
                out.println("  " + field.name + " = " + describe(model.getValue(field.name)));
            }
        }
        for (Map.Entry<String, DynamicObjectCollection> entry : model.entries().entrySet()) {
            List<String> names = entry.getValue().getDynamicObjectType().getPropertyNames();
            out.println("  entry " + entry.getKey() + " (" + entry.getValue().size() + " rows): " + String.join(" | ", names));
            for (DynamicObject row : entry.getValue()) {
                StringJoiner line = new StringJoiner(" | ", "    ", "");
                names.forEach(name -> line.add(describe(row.get(name))));
                out.println(line);
            }
        }
        for (Control control : view.getControls().values()) {
            if (control instanceof Label) {
                out.println("  label " + control.getKey() + " = " + ((Label) control).getText());
            } else if (control instanceof Hyperlink) {
                out.println("  link " + control.getKey() + " = " + ((Hyperlink) control).getUrl());
            } else if (control instanceof Chart) {
                chart((Chart) control);
            }
        }
        view.getClientProperties().forEach((key, properties) -> properties.forEach((property, value) ->
            out.println("  client " + key + "." + property + " = " + JSON.toJSONString(value))));
        if (!view.getVisible().isEmpty()) {
            out.println("  visible " + view.getVisible());
        }
        if (!view.getEnable().isEmpty()) {
            out.println("  enable " + view.getEnable());
        }
    }

    private void chart(Chart chart) {
        List<String> axes = new ArrayList<>();
        for (Axis axis : chart.getXAxes()) {
            axes.add(axis.getCategorys().toString());
        }
        out.println("  chart " + chart.getKey() + (axes.isEmpty() ? "" : " x " + String.join(" ", axes)));
        for (Series series : chart.getSeries()) {
            if (series instanceof BarSeries) {
                BarSeries bar = (BarSeries) series;
                out.println("    bar " + bar.getName() + (bar.getStack() == null ? "" : " (stack " + bar.getStack() + ")")
                    + " " + numbers(bar.getData()));
            } else if (series instanceof LineSeries) {
                LineSeries line = (LineSeries) series;
                out.println("    line " + line.getName() + (line.getYAxisIndex() == 0 ? "" : " (y axis " + line.getYAxisIndex() + ")")
                    + " " + numbers(line.getData()));
            } else if (series instanceof PieSeries) {
                StringJoiner items = new StringJoiner(", ", "[", "]");
                for (ItemValue item : ((PieSeries) series).getData()) {
                    items.add(item.getName() + "=" + describe(item.getValue()));
                }
                out.println("    pie " + series.getName() + " " + items);
            }
        }
    }

    private static String numbers(Number[] values) {
        StringJoiner line = new StringJoiner(", ", "[", "]");
        for (Number value : values) {
            line.add(describe(value));
        }
        return line.toString();
    }

    /** Base data as "id number name", multi-basedata rows as a list of those, numbers plain. */
    static String describe(Object value) {
        if (value instanceof DynamicObjectCollection) {
            StringJoiner items = new StringJoiner(", ", "[", "]");
            for (DynamicObject row : (DynamicObjectCollection) value) {
                items.add(describe(row.containsProperty("fbasedataid") ? row.get("fbasedataid") : row));
            }
            return items.toString();
        }
        if (value instanceof DynamicObject) {
            DynamicObject object = (DynamicObject) value;
            StringJoiner text = new StringJoiner(" ");
            text.add(String.valueOf(object.getPkValue()));
            for (String property : new String[] {"number", "name"}) {
                if (object.containsProperty(property)) {
                    text.add(String.valueOf(object.get(property)));
                }
            }
            return text.toString();
        }
        return Runner.format(value);
    }
}
