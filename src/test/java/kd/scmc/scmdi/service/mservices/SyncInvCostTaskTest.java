/*
 * Checks SyncInvCostTask, which rebuilds t_scmdi_invcost from cal_bal balance records. Each test
 * creates bd_period for the current year and the three before it, inserts balances, runs the task
 * and reads the rows back per material as text of the form period:begin+in-issue=end. The tests
 * pin the window of periods, how balances carry forward into later periods, and which balances are
 * left out.
 */
package kd.scmc.scmdi.service.mservices;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.HostDb;
import host.Runner;
import kd.bos.context.RequestContext;

/** J1: the task rebuilds t_scmdi_invcost from cal_bal, one row a dimension and period. */
class SyncInvCostTaskTest {

    /**
     * Periods are built from the current year, so expected values are computed from it rather than
     * fixed.
     */
    private final int year = LocalDate.now().getYear();

    @BeforeEach
    void data() {
        Runner.boot();
        HostDb.execute("create table bd_period (id bigint, number varchar(20), periodyear int, periodnumber int,"
            + " periodtype bigint, isadjustperiod varchar(1))");
        HostDb.execute("create table cal_bal (id bigint, keycol varchar(10), costaccount bigint, storageorgunit bigint,"
            + " ownertype varchar(10), owner bigint, material bigint, mversion bigint, assist bigint, lot varchar(10),"
            + " warehouse bigint, location bigint, invtype bigint, invstatus bigint, project bigint, configuredcode bigint,"
            + " tracknumber bigint, costelement bigint, costsubelement bigint, period int, endperiod int,"
            + " actualcost decimal(20,2), actualcost_in decimal(20,2), actualcost_out decimal(20,2),"
            + " actualcost_bal decimal(20,2), currency bigint, baseunit bigint, accsys bigint, calorg bigint,"
            + " calpolicy bigint, accounttype varchar(5), calrange bigint, caldimension bigint, isstandardcost varchar(1),"
            + " seqnum int)");
        // Period ids and numbers are year * 100 + month, e.g. 202505; month 13 is the adjust
        // period, flagged "1", and gets no cost row, which the counts of 36 and 19 below rely on.
        for (int y = year - 3; y <= year; y++) {
            for (int m = 1; m <= 13; m++) {
                HostDb.execute("insert into bd_period values (?, ?, ?, ?, 1, ?)", y * 100L + m,
                    String.valueOf(y * 100 + m), y, m, m == 13 ? "1" : "0");
            }
        }
    }

    /**
     * actualcost_bal is derived as begin + in - out, e.g. 100 + 20 - 10 = 110; every other column
     * takes a fixed value, so balances differ only in id, material, org, periods and amounts, and
     * in seqnum where a test updates it.
     */
    private void balance(long id, long material, Long calorg, int period, int endPeriod, int begin, int in, int out) {
        HostDb.execute("insert into cal_bal values (?, 'K', 1, 1, 'bos_org', 1, ?, 0, 0, '', 1, 0, 1, 1, 0, 0, 0, 1, 0,"
            + " ?, ?, ?, ?, ?, ?, 1, 1, 1, ?, 1, 'A', 1, 1, '0', 1)", id, material, period, endPeriod, begin, in, out,
            begin + in - out, calorg);
    }

    private List<String> costs(long material) {
        List<String> rows = new ArrayList<>();
        // Ordering by period and then end cost keeps several rows of one period in a fixed order.
        for (Object[] row : HostDb.query("select fperiodnum, fperiodbeginactualcost, fperiodinactualcost,"
            + " fperiodissueactualcost, fperiodendactualcost from t_scmdi_invcost where fmaterialid = ? order by"
            + " fperiodnum, fperiodendactualcost", material).rows) {
            rows.add(row[0] + ":" + ((java.math.BigDecimal) row[1]).intValue() + "+" + ((java.math.BigDecimal) row[2]).intValue()
                + "-" + ((java.math.BigDecimal) row[3]).intValue() + "=" + ((java.math.BigDecimal) row[4]).intValue());
        }
        return rows;
    }

    @Test
    void rebuildsBeginInIssueAndEndCostPerPeriod() {
        // first is January two years back, where the rebuilt rows start when older balances exist.
        int first = (year - 2) * 100 + 1;
        // an old balance carried into the first expanded period, then one that starts in month 3
        balance(1, 7, 1L, (year - 3) * 100 + 5, first + 2, 100, 20, 10);
        // Balance 1 ends at first + 2 and balance 2 starts there; month 3 holds only balance 2's
        // row, so a balance gives no row for its end period.
        balance(2, 7, 1L, first + 2, 999912, 110, 50, 60);
        // a later material: no rows before its first balance period
        balance(3, 8, 1L, year * 100 + 11, 999912, 0, 30, 5);
        // no calorg: never reaches the cost table
        balance(4, 9, null, first, 999912, 10, 0, 0);
        // A stale row for material 8; after the task costs(8) holds only the two new rows, so the
        // rebuild removes it.
        HostDb.execute("insert into t_scmdi_invcost (fid, fmaterialid) values (1, 8)");

        new SyncInvCostTask().execute(RequestContext.get(), new HashMap<>());

        List<String> seven = costs(7);
        // 36 rows are the 12 months of each of the three years from first to December of the
        // current year.
        assertEquals(36, seven.size());
        // Balance 1 began before the window, so its first two rows show its closing 110 as both
        // begin and end with no movement; in and issue appear only in a balance's own start
        // period.
        assertEquals(first + ":110+0-0=110", seven.get(0));
        assertEquals((first + 1) + ":110+0-0=110", seven.get(1));
        assertEquals((first + 2) + ":110+50-60=100", seven.get(2));
        assertEquals((first + 3) + ":100+0-0=100", seven.get(3));
        // Material 8 starts in November and carries 25 into December, where its rows stop although
        // its end period is 999912.
        assertEquals(List.of(year * 100 + 11 + ":0+30-5=25", year * 100 + 12 + ":25+0-0=25"), costs(8));
        assertEquals(List.of(), costs(9));
    }

    /** Balance records that differ in seqnum alone keep a row each a period, once. */
    @Test
    void eachSeqnumKeepsItsOwnRows() {
        int november = year * 100 + 11;
        balance(1, 7, 1L, november, 999912, 0, 30, 5);
        balance(2, 7, 1L, november, 999912, 0, 8, 0);
        HostDb.execute("update cal_bal set seqnum = 2 where id = 2");

        new SyncInvCostTask().execute(RequestContext.get(), new HashMap<>());

        // The balances with seqnum 1 and 2 each give their own row in November and December,
        // sorted within a period by end cost.
        assertEquals(List.of(november + ":0+8-0=8", november + ":0+30-5=25", (november + 1) + ":8+0-0=8",
            (november + 1) + ":25+0-0=25"), costs(7));
    }

    @Test
    void startsAtTheFirstBalancePeriodWhenItIsLaterThanTwoYearsBack() {
        balance(1, 7, 1L, (year - 1) * 100 + 6, 999912, 10, 5, 0);

        new SyncInvCostTask().execute(RequestContext.get(), new HashMap<>());

        List<String> seven = costs(7);
        // June of last year to December of this year is 7 + 12 = 19 periods, and the first row
        // keeps the balance's own movement since it starts inside the window.
        assertEquals(19, seven.size());
        assertEquals(((year - 1) * 100 + 6) + ":10+5-0=15", seven.get(0));
    }
}
