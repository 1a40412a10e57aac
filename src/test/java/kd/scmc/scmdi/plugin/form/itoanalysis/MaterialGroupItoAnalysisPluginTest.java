package kd.scmc.scmdi.plugin.form.itoanalysis;

import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.column;
import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.last;
import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.name;
import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.series;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.FormRuntime;
import host.FormView;

/** The material group analysis (J9 to J11) and the stock age bucket rules it rests on. */
class MaterialGroupItoAnalysisPluginTest {

    private FormRuntime runtime;

    private FormView view;

    @BeforeEach
    void open() {
        runtime = ItoForms.boot();
        view = runtime.open("scmdi_ito_materialgroup", ItoForms.filter(600001L, 600002L, 600003L));
    }

    private List<String> names() {
        return column(view, "ageentry", "agename");
    }

    private String lastNotification() {
        return view.getNotifications().get(view.getNotifications().size() - 1);
    }

    /**
     * J9: the costs, the stock by age at the end (bolts 41 days old, washers 5), the dull share of the
     * inventory cost at each period end (bolts only came in by May, washers by June), the bubbles and the
     * materials that turn over; the check box adds the nut, the dull days redraw the dull bars.
     */
    @Test
    void showsTheGroupsFigures() {
        assertEquals(List.of("60", "60", "60", "60", "60", "60"), series(view, "pointlinechartap", "销售成本"));
        assertEquals(List.of("0-6天=1", "7-13天=0", "14-20天=0", "21天及以上=1"), series(view, "piechartap", ""));
        assertEquals(List.of("-", "-", "-", "-", "25", "50"), series(view, "histogramchartap", "呆滞库存"));
        assertEquals(List.of("Bolt", "Washer"), column(view, "entryentity", "material"));
        Map<?, ?> bubbles = (Map<?, ?>) view.getClientProperties().get("customchartap").get("data");
        List<?> points = (List<?>) ((Map<?, ?>) ((List<?>) bubbles.get("series")).get(0)).get("data");
        assertEquals(List.of("Bolt", "Washer"), points.stream().map(point -> ((Object[]) point)[3]).collect(Collectors.toList()));
        view.set("checkboxfield", true, -1);
        assertEquals(List.of("Bolt", "Nut", "Washer"), column(view, "entryentity", "material"));
        view.set("dulldays", 10, -1);
        assertEquals(List.of("-", "-", "-", "-", "-", "50"), series(view, "histogramchartap", "呆滞库存"));
    }

    /** The lines and the material grid take the bolts alone, over 2026-01..06: not the nut and washer, not 2025. */
    @Test
    void linesAndGridFollowTheGroupsAndPeriods() {
        view = runtime.open("scmdi_ito_materialgroup", ItoForms.filter(600001L));
        assertEquals(List.of("20", "20", "20", "20", "20", "20"), series(view, "pointlinechartap", "销售成本"));
        assertEquals(List.of("100", "100", "100", "100", "100", "100"), series(view, "pointlinechartap1", "库存成本"));
        assertEquals(List.of("Bolt"), column(view, "entryentity", "material"));
        assertEquals(List.of("120"), column(view, "entryentity", "salecost"));
        assertEquals(List.of("1.2"), column(view, "entryentity", "turnrate"));
    }

    /** J10: widening the open-ended last bucket adds a bucket after it; vectorap redraws the pie. */
    @Test
    void wideningTheLastBucketAddsOne() {
        view.set("ageval", 30, 3);
        assertEquals(List.of("0到6天", "7到13天", "14到20天", "21到50天", "51天及以上"), names());
        assertEquals(false, view.getEnable().get("agename[4]"));
        view.click("vectorap", null);
        assertEquals(List.of("0-6天=1", "7-13天=0", "14-20天=0", "21-50天=1", "51天及以上=0"), series(view, "piechartap", ""));
    }

    /** J11: a bubble opens its material's analysis with the group filter. */
    @Test
    void aBubbleOpensItsMaterialsAnalysis() {
        view.click("customchartap", "Washer");
        FormView material = last(runtime);
        assertEquals("scmdi_ito_material", material.getFormShowParameter().getFormId());
        assertEquals("[Washer]", name(material, "material"));
        assertEquals("[Bolts, Nuts, Washers]", name(material, "mulmaterialgroup"));
        // no row selected: nothing opens
        view.operate("donothing");
        assertEquals(material, last(runtime));
    }

    @Test
    void bucketNamesFollowTheWidths() {
        view.set("ageval", 10, 1);
        assertEquals(List.of("0到6天", "7到16天", "17到23天", "24天及以上"), names());
    }

    /** A row named in the "to ... days" form still bounds the row added after it. */
    @Test
    void aRowNamedToDaysBoundsTheNext() {
        view.set("agename", "21 to 27 days", 3);
        view.set("ageval", 7, 3);
        assertEquals(List.of("0到6天", "7到13天", "14到20天", "21到27天", "28天及以上"), names());
    }

    @Test
    void aZeroWidthIsRefused() {
        view.set("ageval", 0, 2);
        assertEquals(7, view.getModel().getValue("ageval", 2));
        assertEquals("error: 值不能为空", lastNotification());
    }

    @Test
    void onlyOneRowPastTheSecondIsDeletedAtATime() {
        view.select("ageentry", 1);
        view.operate("deleteentry");
        assertEquals("error: 第一行和第二行为保留行，不能删除", lastNotification());
        view.select("ageentry", 2, 3);
        view.operate("deleteentry");
        assertEquals("error: 不能一次性删除多行，请一行行删除", lastNotification());
        assertEquals(4, names().size());
        view.select("ageentry", 2);
        view.operate("deleteentry");
        assertEquals(List.of("0到6天", "7到13天", "14天及以上"), names());
    }
}
