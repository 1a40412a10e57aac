/*
 * Checks the dull material report end to end: each test makes fresh tables through InvBillData,
 * books period balances and bill lines for org 1, and runs DullMaterialQueryService through the
 * report helper, which fixes the deadline at 2026-03-20 and the dull days at 30. Each result row
 * is flattened to the requested fields followed by the integer qty, and the rows are sorted, so
 * the assertions do not depend on the order the service returns them in.
 */
package kd.scmc.scmdi.service.mservices;

import static kd.scmc.scmdi.service.mservices.InvBillData.balance;
import static kd.scmc.scmdi.service.mservices.InvBillData.line;
import static kd.scmc.scmdi.service.mservices.InvBillData.material;
import static kd.scmc.scmdi.service.mservices.InvBillData.object;
import static kd.scmc.scmdi.service.mservices.InvBillData.scheme;
import static kd.scmc.scmdi.service.mservices.InvBillData.tables;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import host.HostDb;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;

/** J2: stock at the deadline per material, zero rows dropped, the dull type filter applied. */
class DullMaterialQueryServiceTest {

    /** The report for org 1 at 2026-03-20, dull type from purchase receipts and sales issues of 30 days. */
    private static List<String> report(String dulltype, String summarybasis, String... fields) throws Throwable {
        // Starts from an empty filter; the overload below adds the fixed items to any filter it is
        // given, so a caller can put in extra items, such as a lot range, first.
        return report(new FilterInfo(), dulltype, summarybasis, fields);
    }

    private static List<String> report(FilterInfo filter, String dulltype, String summarybasis, String... fields)
        throws Throwable {
        filter.addFilterItem("orghead", object("bos_org", 1));
        filter.addFilterItem("deadline", Timestamp.valueOf("2026-03-20 00:00:00"));
        filter.addFilterItem("dulldays", 30);
        filter.addFilterItem("dulltype", dulltype);
        filter.addFilterItem("summarybasis", summarybasis);
        // Only purchase receipts and sales issues are named here, each with an empty scheme set,
        // yet the expected totals below still count other bills such as the requisition issue and
        // the location transfer.
        filter.addFilterItem("inBillToInvschemes", Map.of("im_purinbill", Set.of()));
        filter.addFilterItem("outBillToInvschemes", Map.of("im_saloutbill", Set.of()));
        ReportQueryParam param = new ReportQueryParam();
        param.setFilter(filter);
        DataSet dataSet = new DullMaterialQueryService().query(param, null);
        List<String> rows = new ArrayList<>();
        for (Row row : dataSet) {
            StringBuilder text = new StringBuilder();
            for (String field : fields) {
                // A null field value is appended as the text "null", which is how rows without a
                // lot show in the expected strings.
                text.append(row.get(field)).append(' ');
            }
            // intValue drops any fraction, so quantities are compared as whole numbers.
            rows.add(text.append(row.getBigDecimal("qty").intValue()).toString());
        }
        // Natural string order, e.g. "1 120" sorts before "2 40".
        rows.sort(null);
        return rows;
    }

    @Test
    void balanceAndTheMonthsBillsGiveTheStockOfEachDullType() throws Throwable {
        tables("im_purinbill", "im_saloutbill", "im_materialreqoutbill", "im_locationtransfer");
        long in = scheme("0", true);
        long out = scheme("1", true);
        for (long m = 1; m <= 3; m++) {
            material(m, "M" + m, 0);
        }
        balance(1, 202602, 999912, 100);
        // Material 2 gets a January balance and no bill line at all.
        balance(2, 202601, 999912, 40);
        balance(3, 202602, 999912, 10);
        // Material 1 at the deadline: 100 + 50 received on 03-05 − 30 issued on 03-11 = 120; the
        // 03-12 transfer moves 20 from location 1 to location 2 without changing the total, and
        // the receipt of 03-21 falls after the deadline.
        line("im_purinbill", "2026-03-05", 1, 50, "invscheme", in);
        line("im_materialreqoutbill", "2026-03-11", 1, 30, "invscheme", out);
        line("im_locationtransfer", "2026-03-12", 1, 20, "billentry.location", 2L, "billentry.outlocation", 1L);
        line("im_purinbill", "2026-03-21", 1, 7, "invscheme", in);
        // material 3 was issued in the dull period, so it is neither normal nor dull
        line("im_saloutbill", "2026-03-10", 3, 4, "invscheme", out);

        // Type 0 gives material 2 alone, the one material with no bill line.
        assertEquals(List.of("2 40"), report("0", null, "material"));
        // Type 1 gives material 1 alone, summarised by location: 100 + 50 − 30 − 20 = 100 left in
        // location 1 and the 20 transferred into location 2.
        assertEquals(List.of("1 1 100", "1 2 20"), report("1", ",location", "material", "location"));
        // Type 2 gives both materials, one row each since no summary basis is set; material 3 is
        // in none of the three results.
        assertEquals(List.of("1 120", "2 40"), report("2", null, "material"));
        // several lots typed into the from field, a comma and a space apart
        HostDb.execute("update im_inv_periodbalance set lotnumber = 'L' || material");
        FilterInfo lots = new FilterInfo();
        lots.addFilterItem("lotnumberfrom", "L1, L2");
        // Within lots L1 and L2 material 1 falls back to its balance of 100, because its March
        // bill lines carry no lot.
        assertEquals(List.of("1 100", "2 40"), report(lots, "2", null, "material"));
    }

    @Test
    void specialBillsMoveStockOnEachOfTheirSides() throws Throwable {
        tables("im_purinbill", "im_saloutbill", "im_transdirbill", "im_assembbill", "im_disassemblebill",
            "im_adjustbill", "im_initbill");
        for (long m = 1; m <= 4; m++) {
            material(m, "M" + m, 0);
        }
        balance(1, 202602, 999912, 100);
        balance(2, 202602, 999912, 40);
        // 10 of material 1 from org 1 to org 2
        line("im_transdirbill", "2026-03-15", 1, 10, "org", 2L, "outorg", 1L, "billentry.outwarehouse", 1L);
        // 2 kits (material 4) from 4 of material 1 and 4 of material 2, one kit back into 2 of material 2
        for (long component = 1; component <= 2; component++) {
            // Both rows share header 500 and entry 501 and differ only in sub-entry id and
            // component, so they are two sub-entry lines of one entry; the kit quantity of 2
            // counts once, as material 4's total of 1 shows.
            line("im_assembbill", "2026-03-16", 4, 2, "id", 500L, "billentry.id", 501L, "billentry.afterentity.id",
                501L + component, "billentry.afterentity.material1", component + 1000, "billentry.afterentity.qty1", 4);
        }
        // 1002 is material 2's inventory info id.
        line("im_disassemblebill", "2026-03-17", 4, 1, "billentry.afterentity.material1", 1002L,
            "billentry.afterentity.qty1", 2);
        // 5 of material 2 into lot B
        line("im_adjustbill", "2026-03-18", 2, 5, "billentry.afterentity.material1", 1002L,
            "billentry.afterentity.qty1", 5, "billentry.afterentity.lotnumber1", "B");
        // The initial bill has no scheme, yet its 8 still count for material 3.
        line("im_initbill", "2026-03-02", 3, 8);

        // Material 1: 100 − 10 − 4 = 86; material 2 without a lot: 40 − 4 + 2 − 5 = 33, with the 5
        // in lot B; material 4: 2 − 1 = 1.
        assertEquals(List.of("1 null 86", "2 B 5", "2 null 33", "3 null 8", "4 null 1"),
            report("2", ",lotnumber", "material", "lotnumber"));
    }

    @Test
    void onlyAuditedBillsOfTheMonthThatUpdateStockCount() throws Throwable {
        tables("im_purinbill", "im_saloutbill", "im_otherinbill");
        long in = scheme("0", true);
        material(1, "M1", 0);
        balance(1, 202602, 999912, 100);
        // from March on: not carried into March
        balance(1, 202603, 999912, 1000);
        // Dated before March, so left out of the total.
        line("im_purinbill", "2026-02-20", 1, 1, "invscheme", in);
        // Status B is not audited, so its 2 are left out.
        line("im_purinbill", "2026-03-06", 1, 2, "invscheme", in, "billstatus", "B");
        // A fresh scheme that does not update stock, so its 3 are left out.
        line("im_purinbill", "2026-03-07", 1, 3, "invscheme", scheme("0", false));
        line("im_otherinbill", "2026-03-08", 1, 4, "invscheme", in);
        // Disabling the other-in bill's plat_dymaccds row keeps its 4 out.
        HostDb.execute("update plat_dymaccds set enable = '0' where srcbill = (select id from bos_formmeta"
            + " where number = 'im_otherinbill')");
        line("im_purinbill", "2026-03-09", 1, 5, "invscheme", in);

        // 100 from the February balance + 5 from the one line that counts = 105.
        assertEquals(List.of("1 105"), report("2", null, "material"));
    }
}
