/*
 * Checks the inventory turnover service against BI models held in host tables. Each test boots the
 * host, creates the model tree, metric and material group tables, registers two models over
 * t_scmdi_invcost, inserts cost rows and calls ItoChartDataService. The ito model is filtered by
 * calculation org, cost account and period. The itogroup model adds the material group standard
 * and group through a join with bd_materialgroupdetail. Expected values follow from the metric
 * expressions defined in model, traced in the tests below.
 */
package kd.scmc.scmdi.service.mservices;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.HostDb;
import host.Runner;
import kd.bos.exception.KDBizException;
import kd.scmc.scmdi.common.entity.BarChartInfo;
import kd.scmc.scmdi.common.entity.DigitalCardInfo;
import kd.scmc.scmdi.common.entity.FilterConditionInfo;

/** Turnover figures read from the BI modeler: number cards and the material group chart. */
class ItoChartDataServiceTest {

    /**
     * Source of fid values, so each inserted cost row has its own id; JUnit makes a new instance
     * for each test, so it restarts at 1.
     */
    private long nextId = 1;

    @BeforeEach
    void models() {
        Runner.boot();
        HostDb.execute("create table host_qing_node (id varchar(50), parentid varchar(50), number varchar(50),"
            + " name varchar(50), type varchar(50), seq int, dimensions varchar(200), querysql varchar(1000))");
        HostDb.execute("create table host_qing_metric (modelid varchar(50), name varchar(50), expression varchar(500),"
            + " seq int)");
        // group is quoted because it is an SQL keyword; the itogroup query quotes it the same way.
        HostDb.execute("create table bd_materialgroupdetail (id bigint, material bigint, standard bigint,"
            + " \"group\" bigint)");
        HostDb.execute("create table bd_materialgroup (id bigint, number varchar(20), name varchar(50))");
        // The short aliases b, i and e name the begin, issue and end actual cost columns that the
        // metric expressions sum.
        String columns = "c.fcalorgid calorgid, c.fcostaccountid costaccountid, c.fperiodid periodid, c.fmaterialid"
            + " materialid, c.fperiodbeginactualcost b, c.fperiodissueactualcost i, c.fperiodendactualcost e";
        // Both models get the same four metrics; on ito their names carry the _1 suffix, on
        // itogroup they are bare.
        model("ito", "_1", "calorgid,costaccountid,periodid,materialid",
            "select " + columns + " from t_scmdi_invcost c");
        // The join gives a material one row for each group detail it has, so a material in groups
        // of two standards appears twice unless the standard is filtered.
        model("itogroup", "", "calorgid,costaccountid,periodid,standardid,groupid,materialid", "select " + columns
            + ", d.standard standardid, d.\"group\" groupid from t_scmdi_invcost c"
            + " join bd_materialgroupdetail d on d.material = c.fmaterialid");
    }

    /** Sale cost, average of begin and end cost, turnover and turnover days (30 days a period). */
    private void model(String id, String suffix, String dimensions, String sql) {
        HostDb.execute("insert into host_qing_node values (?, null, ?, ?, 'data_table_model', 1, ?, ?)", id, id, id,
            dimensions, sql);
        // Average inventory divides begin plus end cost by twice the number of distinct periods:
        // two periods with begin 100 and end 100 each give 400 / 4 = 100.
        String avg = "(sum(b) + sum(e)) / (2 * count(distinct periodid))";
        // nullif turns a zero divisor into null, so a metric with no issue or no inventory comes
        // out null instead of failing the query; turnover days count 30 days a period, e.g. 2
        // periods, average 100 and issue 60 give 30 * 2 * 100 / 60 = 100.
        String[][] metrics = {{"salecostmetric", "sum(i)"}, {"avginvcost", avg},
            {"invturnover", "sum(i) / nullif(" + avg + ", 0)"},
            {"turnoverdays", "30 * count(distinct periodid) * " + avg + " / nullif(sum(i), 0)"}};
        // The loop index becomes the metric's seq, keeping the four metrics in this order.
        for (int k = 0; k < metrics.length; k++) {
            HostDb.execute("insert into host_qing_metric values (?, ?, ?, ?)", id, metrics[k][0] + suffix,
                metrics[k][1], k);
        }
    }

    /**
     * Cost account is fixed at 5 to match the filter built below, so only org, period and material
     * vary between rows.
     */
    private void cost(long calOrg, long period, long material, int begin, int issue, int end) {
        HostDb.execute("insert into t_scmdi_invcost (fid, fcalorgid, fcostaccountid, fperiodid, fmaterialid,"
            + " fperiodbeginactualcost, fperiodissueactualcost, fperiodendactualcost) values (?, ?, 5, ?, ?, ?, ?, ?)",
            nextId++, calOrg, period, material, begin, issue, end);
    }

    /**
     * Filter shared by the tests: org 1, cost account 5, the given current, quarter-before and
     * year-before periods, and both model ids; the chart test passes null for both comparison
     * lists.
     */
    private static FilterConditionInfo filter(List<Long> period, List<Long> qoq, List<Long> yoy) {
        FilterConditionInfo filter = new FilterConditionInfo();
        filter.setCalOrg(1L);
        filter.setCostAccount(5L);
        filter.setPeriod(period);
        filter.setQoqPeriod(qoq);
        filter.setYoyPeriod(yoy);
        filter.setMetricModel("ito");
        filter.setMetricModelWithGroup("itogroup");
        return filter;
    }

    @Test
    void cardsCompareTwoPeriodsWithTheQuarterBeforeAndTheYearBefore() {
        cost(1, 202505, 7, 100, 40, 100);
        cost(1, 202506, 7, 100, 20, 100);
        cost(1, 202503, 7, 100, 20, 100);
        cost(1, 202504, 7, 100, 10, 100);
        cost(1, 202405, 7, 50, 30, 50);
        cost(1, 202406, 7, 50, 30, 50);
        // another org's cost is left out
        cost(2, 202505, 7, 1000, 500, 1000);

        // Current periods 202505 and 202506: issue 40 + 20 = 60, average (200 + 200) / 4 = 100,
        // turnover 60 / 100 = 0.6, days 30 * 2 * 100 / 60 = 100; the org 2 row is left out by
        // calOrg 1.
        DigitalCardInfo card = ItoChartDataService.getItoDigitalCardData(
            filter(List.of(202505L, 202506L), List.of(202503L, 202504L), List.of(202405L, 202406L)));

        assertEquals(new BigDecimal("60.00"), card.getSaleCost());
        assertEquals(new BigDecimal("100.00"), card.getInvCost());
        assertEquals(new BigDecimal("0.6000"), card.getStockTurnOver());
        assertEquals(new BigDecimal("100.00"), card.getTurnOverDay());
        // quarter before: sale 30, inventory 100, turnover 0.3, 200 days
        assertEquals(new BigDecimal("100.00"), card.getSaleCostQOQRate());
        assertEquals(new BigDecimal("0.00"), card.getInvCostQOQRate());
        assertEquals(new BigDecimal("100.00"), card.getStockTurnOverQOQRate());
        assertEquals(new BigDecimal("-50.00"), card.getTurnOverDayQOQRate());
        // year before: sale 60, inventory 50, turnover 1.2, 50 days
        assertEquals(new BigDecimal("0.00"), card.getSaleCostYOYRate());
        assertEquals(new BigDecimal("100.00"), card.getInvCostYOYRate());
        assertEquals(new BigDecimal("-50.00"), card.getStockTurnOverYOYRate());
        assertEquals(new BigDecimal("100.00"), card.getTurnOverDayYOYRate());
    }

    @Test
    void cardsWithAGroupStandardCountOnlyTheChosenGroupsOfThatStandard() {
        // Columns are id, material, standard, group: material 7 is in group 11 of standard 1 and
        // group 21 of standard 2, material 8 in group 12 of standard 1.
        HostDb.execute("insert into bd_materialgroupdetail values (1, 7, 1, 11), (2, 8, 1, 12), (3, 7, 2, 21)");
        cost(1, 202505, 7, 100, 40, 100);
        cost(1, 202505, 8, 300, 90, 300);
        FilterConditionInfo filter = filter(List.of(202505L), List.of(202504L), List.of(202405L));
        filter.setMaterialGroupStandard(1L);
        filter.setMaterialGroup(List.of(11L));

        // Standard 1 with group 11 keeps only material 7: issue 40, average (100 + 100) / 2 = 100,
        // turnover 0.4; material 8 and the standard 2 detail row drop out.
        DigitalCardInfo card = ItoChartDataService.getItoDigitalCardData(filter);

        assertEquals(new BigDecimal("40.00"), card.getSaleCost());
        assertEquals(new BigDecimal("0.4000"), card.getStockTurnOver());
        // No cost row exists for 202504, so the quarter-before sale cost stays null.
        assertEquals(null, card.getSaleCostQOQ());
    }

    @Test
    void groupChartShowsTheTenGroupsWithTheLowestTurnover() {
        // Eleven groups, each with one material 100 + g, begin and end 100 and issue (12 - g) *
        // 10, so group 1 turns over 1.1 and group 11 only 0.1.
        for (long g = 1; g <= 11; g++) {
            HostDb.execute("insert into bd_materialgroup values (?, ?, ?)", g, "G" + g, "group " + g);
            HostDb.execute("insert into bd_materialgroupdetail values (?, ?, 1, ?)", g, 100 + g, g);
            // group 1 turns over fastest, group 11 slowest
            cost(1, 202505, 100 + g, 100, (int) (12 - g) * 10, 100);
        }

        BarChartInfo chart = ItoChartDataService.getMaterialGroupItoChartData(filter(List.of(202505L), null, null));

        // Bars run in ascending turnover and stop at ten, so group 1 at 1.1 is left out; axis
        // labels are the bd_materialgroup names.
        assertEquals(List.of("group 11", "group 10", "group 9", "group 8", "group 7", "group 6", "group 5", "group 4",
            "group 3", "group 2"), chart.getPeriodAxis());
        assertArrayEquals(new BigDecimal[] {new BigDecimal("0.1000"), new BigDecimal("0.2000"),
            new BigDecimal("0.3000"), new BigDecimal("0.4000"), new BigDecimal("0.5000"), new BigDecimal("0.6000"),
            new BigDecimal("0.7000"), new BigDecimal("0.8000"), new BigDecimal("0.9000"), new BigDecimal("1.0000")},
            chart.getBarChartData());
    }

    @Test
    void aModelTheModelerDoesNotHaveIsReportedWithItsMessage() {
        FilterConditionInfo filter = filter(List.of(202505L), List.of(202504L), List.of(202405L));
        // The lookup of a null model id fails, and the expected message carries the id as the text
        // null.
        filter.setMetricModel(null);

        KDBizException e = assertThrows(KDBizException.class, () -> ItoChartDataService.getItoDigitalCardData(filter));
        assertEquals("no model null", e.getMessage());
    }
}
