package kd.scmc.scmdi.plugin.form.itoanalysis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.FormRuntime;
import host.FormView;
import host.HostDb;
import host.Runner;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.LineSeries;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.chart.Series;
import kd.bos.form.control.Label;

/** The form tests' data (itoforms.sql) as user 1001 in org 100001, and what the tests read off a form. */
public final class ItoForms {

    private ItoForms() {
    }

    /** A fresh database with the data, and a runtime to open forms in. */
    public static FormRuntime boot() {
        Runner.boot();
        HostDb.runScript("itoforms.sql");
        RequestContext.set(new RequestContext(1001L, 100001L, "session-1001"));
        return new FormRuntime();
    }

    /** The filter a drill-down gets: org 100001, its main account, 2026-01 to 2026-06, standard 700001, the groups. */
    static Map<String, Object> filter(Long... groups) {
        Map<String, Object> params = new HashMap<>();
        params.put("calorg", 100001L);
        params.put("costaccount", 500001L);
        params.put("startperiod", 10202601L);
        params.put("endperiod", 10202606L);
        params.put("materialgroupstandard", 700001L);
        params.put("mulmaterialgroup", Arrays.asList(groups));
        return params;
    }

    /** The form opened last. */
    static FormView last(FormRuntime runtime) {
        return runtime.getViews().get(runtime.getViews().size() - 1);
    }

    static String label(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    /** A header value: base data by name. */
    static String name(FormView view, String field) {
        return text(view.getModel().getValue(field));
    }

    /** A column of an entry, or the names of a multi-basedata field's or a picker's rows. */
    static List<String> column(FormView view, String entry, String field) {
        return names(view.getModel().getEntryEntity(entry), field);
    }

    static List<String> names(DynamicObjectCollection rows, String field) {
        List<String> values = new ArrayList<>();
        rows.forEach(row -> values.add(text(row.get(field))));
        return values;
    }

    static List<String> axis(FormView view, String chart) {
        return ((Chart) view.getControl(chart)).getXAxes().get(0).getCategorys();
    }

    /** The values of the named series of a chart, "-" for none; pie items as name=value. */
    static List<String> series(FormView view, String chart, String name) {
        List<String> values = new ArrayList<>();
        for (Series series : ((Chart) view.getControl(chart)).getSeries()) {
            if (series instanceof PieSeries) {
                for (ItemValue item : ((PieSeries) series).getData()) {
                    values.add(item.getName() + "=" + item.getValue());
                }
            } else if (series.getName().equals(name)) {
                Number[] data = series instanceof BarSeries ? ((BarSeries) series).getData() : ((LineSeries) series).getData();
                Arrays.stream(data).forEach(value -> values.add(text(value)));
            }
        }
        return values;
    }

    private static String text(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getString("name");
        }
        if (value instanceof DynamicObjectCollection) {
            return names((DynamicObjectCollection) value, "fbasedataid").toString();
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).stripTrailingZeros().toPlainString();
        }
        return value == null ? "-" : value.toString();
    }
}
