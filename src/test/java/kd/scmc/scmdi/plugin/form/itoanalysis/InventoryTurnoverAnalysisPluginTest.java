package kd.scmc.scmdi.plugin.form.itoanalysis;

import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.axis;
import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.column;
import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.label;
import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.last;
import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.name;
import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.names;
import static kd.scmc.scmdi.plugin.form.itoanalysis.ItoForms.series;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.FormRuntime;
import host.FormView;
import host.HostDb;

/** The turnover dashboard (J5 to J8) and the period checks it rests on. */
class InventoryTurnoverAnalysisPluginTest {

    private FormRuntime runtime;

    private FormView view;

    @BeforeEach
    void open() {
        runtime = ItoForms.boot();
        view = runtime.open("scmdi_itoanalysis", Collections.emptyMap());
    }

    private String lastNotification() {
        List<String> notes = view.getNotifications();
        return notes.get(notes.size() - 1);
    }

    /** J5: the user's org, its main account, the six periods up to the current one; their figures. */
    @Test
    void opensOnTheUsersOrgWithItsFigures() {
        assertEquals("Head office", name(view, "calorg"));
        assertEquals("Main", name(view, "costaccount"));
        assertEquals("2026-01", name(view, "startperiod"));
        assertEquals("2026-06", name(view, "endperiod"));
        // sale cost 360 over an inventory cost of 400, against 60 over 400 a year before
        assertEquals("0.9000", label(view, "itocurrentvalue"));
        assertEquals("500.00", label(view, "ito_yoy"));
        assertEquals(true, view.getVisible().get("ito_yoy_increase"));
        assertEquals(List.of("0.15", "0.15", "0.15", "0.15", "0.15", "0.15"), series(view, "ito_trend", "库存周转率"));
        assertEquals(List.of("2026-01", "2026-02", "2026-03", "2026-04", "2026-05", "2026-06"), axis(view, "turndaytrend"));
        assertEquals(List.of("Fixings", "Spacers"), axis(view, "histogramchartap"));
        assertEquals(List.of("Spacers", "Fixings"), column(view, "entryentity", "materialgroup"));
        assertEquals(List.of("1.2", "0.6"), column(view, "entryentity", "turnrate"));
    }

    /** J6: picking groups rebuilds the group chart and grid; with several the range end is off. */
    @Test
    void groupsRebuildTheChartAndGrid() {
        view.set("materialgroupstandard", 700001L, -1);
        view.set("mulmaterialgroup", new Object[] {600002L, 600003L}, -1);
        assertEquals(List.of("Nuts", "Washers"), axis(view, "histogramchartap"));
        assertEquals(List.of("Washers", "Nuts"), column(view, "entryentity", "materialgroup"));
        assertEquals(false, view.getEnable().get("materialgroupto"));
        // with no start period the group chart and grid wait for one
        view.set("startperiod", null, -1);
        view.set("materialgroupstandard", 730148448254487552L, -1);
        assertEquals(List.of(), column(view, "entryentity", "materialgroup"));
    }

    /** J7: each picker lists what its filter lets through; the group pickers need a standard. */
    @Test
    void pickersListWhatTheirFiltersLetThrough() {
        assertEquals(List.of("ORG01"), names(view.f7("calorg"), "number"));
        assertEquals(24, view.f7("startperiod").size());
        assertEquals(List.of("TYPE"), names(view.f7("materialgroupstandard"), "number"));
        view.set("materialgroupstandard", 700001L, -1);
        assertEquals(List.of("G01", "G02"), names(view.f7("mulmaterialgroup"), "number"));
        view.set("mulmaterialgroup", new Object[] {600002L}, -1);
        assertEquals(List.of("G02"), names(view.f7("materialgroupto"), "number"));
        view.set("materialgroupstandard", null, -1);
        assertNull(view.f7("materialgroupto"));
        assertEquals("error: 请选择物料分类标准。", lastNotification());
    }

    /** J8: a bar, or a grid row and donothing, opens the group's analysis with the dashboard's filter. */
    @Test
    void aGroupOpensItsAnalysis() {
        HostDb.execute("update bd_materialgroup set name = 'Fixings and screws' where id = 600004");
        view = runtime.open("scmdi_itoanalysis", Collections.emptyMap());
        assertEquals(List.of("Fixings...", "Spacers"), axis(view, "histogramchartap"));
        view.click("histogramchartap", "Fixings...");
        assertEquals("[Fixings and screws]", name(last(runtime), "mulmaterialgroup"));
        view.set("materialgroupstandard", 700001L, -1);
        view.click("histogramchartap", "Washers");
        FormView group = last(runtime);
        assertEquals("scmdi_ito_materialgroup", group.getFormShowParameter().getFormId());
        assertEquals("[Washers]", name(group, "mulmaterialgroup"));
        assertEquals("2026-01", name(group, "startperiod"));
        assertEquals(List.of("Washer"), column(group, "entryentity", "material"));
        // no row selected: nothing opens
        view.operate("donothing");
        assertEquals(group, last(runtime));
        view.select("entryentity", 0);
        view.operate("donothing");
        assertEquals("Bolts", name(last(runtime), "materialgroupto"));
    }

    @Test
    void aStartAfterTheEndIsRolledBackWithATip() {
        view.set("startperiod", 10202607L, -1);
        assertEquals("2026-01", name(view, "startperiod"));
        assertEquals("tip: 开始期间需要小于结束期间。", lastNotification());
    }

    @Test
    void aRangeOfTwelveMonthsOrMoreIsRolledBack() {
        view.set("startperiod", 10202507L, -1);
        view.set("endperiod", 10202607L, -1);
        assertEquals("2025-07", name(view, "startperiod"));
        assertEquals("2026-06", name(view, "endperiod"));
        assertEquals("tip: 期间范围需小于12个月。", lastNotification());
    }

    /** The six-month default starts at the account's start period when that is later. */
    @Test
    void aYoungAccountStartsTheDefaultRange() {
        view.set("calorg", 100002L, -1);
        assertEquals("Branch", name(view, "costaccount"));
        assertEquals("2026-03", name(view, "startperiod"));
        assertEquals("2026-06", name(view, "endperiod"));
    }
}
