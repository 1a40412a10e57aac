/*
 * Builds, for each test, the host tables the dull material and stock age reports read, and the
 * rows that go into them. tables boots a fresh database, creates the master tables and one table
 * per bill type, and registers each bill type as a form with an enabled plat_dymaccds row;
 * host_ref rows record which column refers to which entity. material, scheme, balance and line
 * then insert rows, taking their generated ids from one shared counter. tables must run first in
 * each test, since it creates every table the others write to.
 */
package kd.scmc.scmdi.service.mservices;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import host.HostDb;
import host.Runner;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

/**
 * The host tables that the dull material and stock age reports read, empty, and rows for them:
 * materials, bill types booked as stock, inventory schemes, bills and period balances. A bill
 * table holds a row per innermost entry line; a material's inventory info id is its id + 1000.
 */
final class InvBillData {

    /**
     * Group standard id given to each group detail row that material makes; tests use it for the
     * groups they insert.
     */
    static final long BASIC_STANDARD = 730148448254487552L;

    /**
     * Entry column names, one space apart, fed to columns for the entry and, with suffix 1, for
     * the after-entity sub-entry.
     */
    private static final String ENTRY = "material warehouse location ownertype owner keepertype keeper invstatus invtype"
        + " auxpty lotnumber project configuredcode tracknumber producedate expirydate unit baseunit unit2nd qty baseqty"
        + " qty2nd noupdateinvfields";

    /**
     * One counter for every generated id; tables does not reset it, so ids keep rising from test
     * to test.
     */
    private static long nextId = 1;

    private InvBillData() {
    }

    /** A fresh database with the master tables and a bill table for each bill type, booked as stock. */
    static void tables(String... billTypes) {
        Runner.boot();
        // host_ref holds entity, property and target entity, one row for each reference that ref
        // records.
        String[] ddl = {
            "host_ref (entity varchar(100), prop varchar(200), target varchar(100))",
            "T_IM_INVDBPARAM (fid bigint, fkey varchar(100), fvalue varchar(100))",
            "bd_material (id bigint, masterid bigint, number varchar(50), name varchar(50), enable varchar(1), status varchar(1))",
            "bd_materialinventoryinfo (id bigint, masterid bigint, enable varchar(1), status varchar(1))",
            "bd_materialgroup (id bigint, number varchar(50), standard bigint)",
            "bd_materialgroupdetail (id bigint, standard bigint, \"group\" bigint, material bigint)",
            "bd_project (id bigint, number varchar(50))",
            "bd_tracknumber (id bigint, number varchar(50))",
            "bos_formmeta (id bigint, number varchar(100))",
            "plat_dymaccds (id bigint, srcbill bigint, enable varchar(1))",
            "im_transceivertype (id bigint, transceiver varchar(10))",
            "im_invscheme (id bigint, number varchar(50), transceivertype bigint, isnotupdate boolean)",
            "im_inv_periodbalance (id bigint, org bigint, producedate timestamp, expirydate timestamp, warehouse bigint,"
                + " location bigint, ownertype varchar(50), owner bigint, keepertype varchar(50), keeper bigint,"
                + " invstatus bigint, invtype bigint, material bigint, auxpty bigint, lotnumber varchar(50), project bigint,"
                + " unit bigint, baseunit bigint, unit2nd bigint, period int, endperiod int, qty_bal decimal(23,10),"
                + " baseqty_bal decimal(23,10), qty2nd_bal decimal(23,10))"};
        for (String table : ddl) {
            HostDb.execute("create table " + table);
        }
        HostDb.execute("insert into T_IM_INVDBPARAM values (1, 'period_updated', 'true')");
        // Type 1 is the receipt side ('0') and type 2 the issue side ('1'); scheme relies on this
        // mapping.
        HostDb.execute("insert into im_transceivertype values (1, '0'), (2, '1')");
        // Bill material columns point at inventory info, whose masterid points at the material, so
        // a line's 1001 leads to material 1.
        ref("bd_materialinventoryinfo", "masterid", "bd_material");
        ref("bd_materialgroupdetail", "group", "bd_materialgroup");
        ref("bd_materialgroupdetail", "material", "bd_material");
        ref("plat_dymaccds", "srcbill", "bos_formmeta");
        ref("im_invscheme", "transceivertype", "im_transceivertype");
        ref("im_inv_periodbalance", "material", "bd_material");
        for (String billType : billTypes) {
            billTable(billType);
            // One id serves as both the formmeta id and the plat_dymaccds id, and the
            // plat_dymaccds row points back at the formmeta row; setting its enable to '0'
            // disables the bill type, as the dull report test does.
            long id = nextId++;
            HostDb.execute("insert into bos_formmeta values (?, ?)", id, billType);
            HostDb.execute("insert into plat_dymaccds values (?, ?, '1')", id, id);
        }
    }

    private static void billTable(String billType) {
        // Each case's columns start with ", ", so they append straight after the base column list.
        String extra = "";
        switch (billType) {
            case "im_initbill":
                extra = ", \"billentry.stockindate\" timestamp";
                break;
            case "im_locationtransfer":
                extra = columns("billentry.", "", "outlocation");
                break;
            case "im_transdirbill":
                // The out-side columns carry the source stock dimensions and the in-side columns
                // the target lot and project.
                extra = ", outorg bigint" + columns("billentry.out", "",
                    "warehouse location ownertype owner keepertype keeper invstatus invtype")
                    + columns("billentry.in", "", "lotnumber project");
                ref(billType, "billentry.inproject", "bd_project");
                break;
            case "im_assembbill":
            case "im_disassemblebill":
            case "im_adjustbill":
                // e.g. material1, qty1 and lotnumber1: one column per entry name, suffixed with 1,
                // holding the sub-entry line's values.
                extra = ", \"billentry.afterentity.id\" bigint" + columns("billentry.afterentity.", "1", ENTRY);
                ref(billType, "billentry.afterentity.material1", "bd_materialinventoryinfo");
                ref(billType, "billentry.afterentity.project1", "bd_project");
                ref(billType, "billentry.afterentity.tracknumber1", "bd_tracknumber");
                break;
            default:
                break;
        }
        // Dotted names are quoted, so each column holds one property path of the bill, such as
        // "billentry.qty".
        HostDb.execute("create table " + billType + " (id bigint, billno varchar(50), org bigint, bookdate timestamp,"
            + " billstatus varchar(1), invscheme bigint, biztype bigint, isinitbill boolean, \"billentry.id\" bigint"
            + columns("billentry.", "", ENTRY) + extra + ")");
        ref(billType, "invscheme", "im_invscheme");
        ref(billType, "billentry.material", "bd_materialinventoryinfo");
        ref(billType, "billentry.project", "bd_project");
        ref(billType, "billentry.tracknumber", "bd_tracknumber");
    }

    /**
     * The type comes from the bare name: date → timestamp, qty → decimal, the four listed names →
     * varchar, the rest → bigint; e.g. columns("billentry.out", "", "warehouse ownertype") gives
     * ', "billentry.outwarehouse" bigint, "billentry.outownertype" varchar(100)'.
     */
    private static String columns(String prefix, String suffix, String names) {
        return Arrays.stream(names.split(" ")).map(name -> ", \"" + prefix + name + suffix + "\" "
            + (name.contains("date") ? "timestamp" : name.contains("qty") ? "decimal(23,10)"
                : name.matches("ownertype|keepertype|lotnumber|noupdateinvfields") ? "varchar(100)" : "bigint"))
            .collect(Collectors.joining());
    }

    private static void ref(String entity, String prop, String target) {
        HostDb.execute("insert into host_ref values (?, ?, ?)", entity, prop, target);
    }

    /** An object of the entity with only its id, as a filter item that is read by its pk. */
    static DynamicObject object(String entity, long id) {
        // The type has the id property alone, so only the pk can be read from it.
        DynamicObject object = new DynamicObject(new DynamicObjectType(entity).addProperty("id"));
        object.set("id", id);
        return object;
    }

    /** A material, numbered, with its inventory info; in a group of the basic standard unless group is 0. */
    static void material(long id, String number, long group) {
        // The number serves as the name too, and masterid equals id.
        HostDb.execute("insert into bd_material values (?, ?, ?, ?, '1', 'C')", id, id, number, number);
        HostDb.execute("insert into bd_materialinventoryinfo values (?, ?, '1', 'C')", id + 1000, id);
        // With group 0 no detail row is written, so the material is in no group.
        if (group != 0) {
            HostDb.execute("insert into bd_materialgroupdetail values (?, ?, ?, ?)", nextId++, BASIC_STANDARD, group, id);
        }
    }

    /** An inventory scheme of the given direction ('0' receipt, '1' issue) that updates stock or not. */
    static long scheme(String transceiver, boolean updatesStock) {
        long id = nextId++;
        // Any transceiver other than "0" becomes type 2; isnotupdate stores the negation of
        // updatesStock.
        HostDb.execute("insert into im_invscheme values (?, 'S' || ?, ?, ?)", id, id, "0".equals(transceiver) ? 1 : 2, !updatesStock);
        return id;
    }

    /** A period balance of org 1 in warehouse 1, location 1. */
    static void balance(long material, int period, int endPeriod, int qty) {
        // Lot, owner, keeper and the other dimensions stay null; the second quantity is 0.
        HostDb.execute("insert into im_inv_periodbalance (id, org, warehouse, location, material, period, endperiod,"
            + " qty_bal, baseqty_bal, qty2nd_bal) values (?, 1, 1, 1, ?, ?, ?, ?, ?, 0)", nextId++, material, period, endPeriod, qty, qty);
    }

    /**
     * An audited bill line of org 1 in warehouse 1, location 1: the entry line's material and quantity (base
     * quantity alike), then column/value pairs that add or replace values; the header id is new
     * unless "id" is given. A sub-entry line's base quantity is its quantity too.
     */
    static void line(String billType, String bookdate, long material, int qty, Object... more) {
        // Insertion order keeps the column list and the values aligned; a key in more replaces its
        // default in place, though the default id has already taken a counter value.
        Map<String, Object> values = new LinkedHashMap<>();
        values.put("id", nextId++);
        values.put("org", 1L);
        values.put("bookdate", java.sql.Timestamp.valueOf(bookdate + " 00:00:00"));
        values.put("billstatus", "C");
        values.put("isinitbill", false);
        values.put("billentry.id", nextId++);
        values.put("billentry.material", material + 1000);
        values.put("billentry.warehouse", 1L);
        values.put("billentry.location", 1L);
        values.put("billentry.qty", qty);
        values.put("billentry.baseqty", qty);
        // more must hold name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < more.length; i += 2) {
            values.put((String) more[i], more[i + 1]);
        }
        // The sub-entry base quantity copies qty1 only when qty1 is given and the base quantity is
        // not.
        if (values.containsKey("billentry.afterentity.qty1")) {
            values.putIfAbsent("billentry.afterentity.baseqty1", values.get("billentry.afterentity.qty1"));
        }
        StringJoiner columns = new StringJoiner(", ");
        StringJoiner marks = new StringJoiner(", ");
        for (String column : values.keySet()) {
            columns.add(HostDb.quote(column));
            marks.add("?");
        }
        // Columns absent from the map stay null, e.g. lotnumber, so the reports see no lot on such
        // a line.
        HostDb.execute("insert into " + billType + " (" + columns + ") values (" + marks + ")", values.values().toArray());
    }
}
