/*
 * Checks the stock age report: each test makes tables through InvBillData, books bill lines for
 * org 1 and runs InvBillAgeQueryService at an end date of 2026-03-31, with the bucket widths given
 * as comma-separated days. The report helper turns each row into the material followed by every
 * other output field as an integer, in row meta order, so an expected string reads material, total
 * base quantity, then one number per bucket. Rows are sorted, so the service's row order does not
 * matter.
 */
package kd.scmc.scmdi.service.mservices;

import static kd.scmc.scmdi.service.mservices.InvBillData.BASIC_STANDARD;
import static kd.scmc.scmdi.service.mservices.InvBillData.line;
import static kd.scmc.scmdi.service.mservices.InvBillData.material;
import static kd.scmc.scmdi.service.mservices.InvBillData.object;
import static kd.scmc.scmdi.service.mservices.InvBillData.scheme;
import static kd.scmc.scmdi.service.mservices.InvBillData.tables;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.HostDb;
import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** J3: per material the base quantity on hand at the end date, split into age buckets. */
class InvBillAgeQueryServiceTest {

    /** The report for org 1 at 2026-03-31: rows "material baseqty baseqtyrang0 ...", then name/value filter items. */
    private static List<String> report(String intervalDays, Object... more) throws Throwable {
        FilterInfo filter = new FilterInfo();
        filter.addFilterItem("ageanalysis", "1");
        filter.addFilterItem("enddate", Timestamp.valueOf("2026-03-31 00:00:00"));
        filter.addFilterItem("orghead", object("bos_org", 1));
        // "7,7,7,0" gives four buckets: 0-6, 7-13 and 14-20 days, then 21 days on.
        filter.addFilterItem("intervaldays", intervalDays);
        // The extra arguments must come in name/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) {
            filter.addFilterItem((String) more[i], more[i + 1]);
        }
        ReportQueryParam param = new ReportQueryParam();
        param.setFilter(filter);
        DataSet dataSet = new InvBillAgeQueryService().query(param, null);
        List<String> rows = new ArrayList<>();
        for (Row row : dataSet) {
            StringBuilder text = new StringBuilder().append(row.get("material"));
            // Fields come in row meta order, which is what puts the bucket columns in their order
            // in the text.
            for (String field : dataSet.getRowMeta().getFieldNames()) {
                if (!"material".equals(field)) {
                    // Every field but material is read as a BigDecimal and cut to an int.
                    text.append(' ').append(row.getBigDecimal(field).intValue());
                }
            }
            rows.add(text.toString());
        }
        rows.sort(null);
        return rows;
    }

    /**
     * Wraps one loaded object in a collection, so a filter item can be given in collection form;
     * the tests pass the same kind of object both this way and bare.
     */
    private static DynamicObjectCollection loaded(String entity, long id) {
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(entity), null);
        rows.add(BusinessDataServiceHelper.loadSingle(id, entity));
        return rows;
    }

    @Test
    void stockIsTakenFromTheNewestReceiptsIntoBucketsOfAge() throws Throwable {
        tables("im_purinbill", "im_saloutbill");
        long in = scheme("0", true);
        material(1, "M1", 0);
        material(2, "M2", 0);
        // 0, 7, 14, 21 and 28 days old
        int qty = 10;
        // Receipts of 10, 20, 30, 40 and 50, newest first, 150 in all.
        for (String day : new String[] {"31", "24", "17", "10", "03"}) {
            line("im_purinbill", "2026-03-" + day, 1, qty, "invscheme", in);
            qty += 10;
        }
        // The issue of 70 leaves 80 at the end date; the receipt of 04-01 comes after it.
        line("im_saloutbill", "2026-03-30", 1, 70, "invscheme", scheme("1", true));
        line("im_purinbill", "2026-04-01", 1, 100, "invscheme", in);
        line("im_purinbill", "2026-03-30", 2, 5, "invscheme", in);

        // The 80 left is placed on the newest receipts: 10 (0 days), 20 (7), 30 (14), then 20 of
        // the 40 received 21 days before; the 28-day-old receipt is used up. Material 2's 5, one
        // day old, fill its first bucket.
        assertEquals(List.of("1 80 10 20 30 20", "2 5 5 0 0 0"), report("7,7,7,0"));
        // A material range from material 2 to material 2 leaves only its row.
        assertEquals(List.of("2 5 5 0 0 0"), report("7,7,7,0", "materialnumberfrom", loaded("bd_material", 2),
            "materialnumberto", BusinessDataServiceHelper.loadSingle(2L, "bd_material")));
    }

    @Test
    void onlyTheOrgsStockThatBillsUpdateIsAged() throws Throwable {
        tables("im_purinbill", "im_initbill", "im_transdirbill");
        material(1, "M1", 0);
        line("im_initbill", "2026-01-01", 1, 10, "billentry.stockindate", Timestamp.valueOf("2025-12-01 00:00:00"));
        // Only outorg is changed and org stays 1, so 4 come into org 1.
        line("im_transdirbill", "2026-03-28", 1, 4, "outorg", 2L);
        // 3 leave org 1 for org 2.
        line("im_transdirbill", "2026-03-29", 1, 3, "org", 2L, "outorg", 1L);
        // A scheme that does not update stock, so these 100 are left out.
        line("im_purinbill", "2026-03-30", 1, 100, "invscheme", scheme("0", false));

        // 10 + 4 − 3 = 11: the newest 4, three days old, fill the first bucket, and the other 7
        // come from the initial bill and land in the last.
        assertEquals(List.of("1 11 4 0 0 7"), report("7,7,7,0"));
    }

    @Test
    void aGroupRangeKeepsTheMaterialsOfItsGroupsInTheStandard() throws Throwable {
        tables("im_purinbill");
        long in = scheme("0", true);
        // Group 21 shares the number G1 but belongs to standard 2.
        HostDb.execute("insert into bd_materialgroup values (11, 'G1', ?), (12, 'G2', ?), (13, 'G3', ?), (21, 'G1', 2)",
            BASIC_STANDARD, BASIC_STANDARD, BASIC_STANDARD);
        material(1, "M1", 11);
        material(2, "M2", 12);
        material(3, "M3", 13);
        material(4, "M4", 21);
        // Material 4's group detail moves to standard 2 too, so it is outside the basic standard.
        HostDb.execute("update bd_materialgroupdetail set standard = 2 where material = 4");
        for (long m = 1; m <= 4; m++) {
            // Each material gets one receipt of m units, eleven days old; the G1 to G2 range keeps
            // materials 1 and 2, drops material 3 in G3 and material 4 in the other standard, and
            // each kept receipt lands in the second bucket.
            line("im_purinbill", "2026-03-20", m, (int) m, "invscheme", in);
        }

        // a width of 0 ends the fixed buckets: 0-6 days, then 7 days on
        assertEquals(List.of("1 1 0 1", "2 2 0 2"), report("7,0,30",
            "materialgroupstandard", object("bd_materialgroupstandard", BASIC_STANDARD),
            "materialgroupfrom", loaded("bd_materialgroup", 11),
            "materialgroupto", BusinessDataServiceHelper.loadSingle(12L, "bd_materialgroup")));
    }
}
