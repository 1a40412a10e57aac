package kd.scmc.scmdi.service.mservices.billparse.impl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.scmdi.service.mservices.billparse.IInvBillAsAccParser;

/**
 * 库存单据解析为积存的公共部分
 * <p>Every parser yields the same columns in the same order (getAllFields), so that the dull
 * material report can union them: billType, billinvscheme, billtransceiver, the inventory
 * dimensions of one side of a line, its in and out quantities and bookdate. A general bill reads
 * one row per entry line with both quantities, its direction coming from its inventory scheme. A
 * special bill reads each side as rows of its own with billinvscheme 0: receipt rows are '2_sub'
 * (receipt only), issue rows are '2' with in quantities 0, so their receipt half adds nothing.</p>
 */
public abstract class AbstractBillAsAccParser implements IInvBillAsAccParser {

    /**
     * 积存维度，materialinvstgy为分录物料（库存信息）
     */
    private static final String[] DIMENSION_FIELDS = new String[] {
            "org",
            "producedate",
            "expirydate",
            "warehouse",
            "location",
            "ownertype",
            "owner",
            "keepertype",
            "keeper",
            "invstatus",
            "invtype",
            "materialinvstgy",
            "auxpty",
            "lotnumber",
            "project",
            "unit",
            "baseunit",
            "unit2nd"
    };

    private static final String[] QTY_FIELDS = new String[] {
            "qty",
            "baseqty",
            "qty2nd"
    };

    private static final String RECEIPT_ONLY = "'2_sub'";

    private static final String RECEIPT_AND_ISSUE = "'2'";

    private final String billType;

    private final QFilter timeQFilter;

    protected AbstractBillAsAccParser(String billType, QFilter timeQFilter) {
        this.billType = billType;
        this.timeQFilter = timeQFilter;
    }

    @Override
    public Set<String> buildInInvAsAccFields() {
        return buildInvAsAccFields("in", "");
    }

    /**
     * 出库数量取负数
     */
    @Override
    public Set<String> buildOutInvAsAccFields() {
        return buildInvAsAccFields("out", "0 - ");
    }

    private Set<String> buildInvAsAccFields(String side, String sign) {
        Set<String> fields = new LinkedHashSet<>();
        for (String field : DIMENSION_FIELDS) {
            fields.add(field);
        }
        for (String qtyField : QTY_FIELDS) {
            fields.add(sign + side + qtyField + " as " + qtyField);
        }
        fields.add("bookdate");
        return fields;
    }

    @Override
    public Set<String> getAllFields() {
        Set<String> fields = new LinkedHashSet<>();
        fields.add("billType");
        fields.add("billinvscheme");
        fields.add("billtransceiver");
        for (String field : DIMENSION_FIELDS) {
            fields.add(field);
        }
        for (String qtyField : QTY_FIELDS) {
            fields.add("in" + qtyField);
        }
        for (String qtyField : QTY_FIELDS) {
            fields.add("out" + qtyField);
        }
        fields.add("bookdate");
        return fields;
    }

    /**
     * 分录（或子分录）各积存字段的取数路径，字段名加后缀，如子分录的"billentry.afterentity.qty1"
     * @param entry 分录路径，如"billentry."
     * @param suffix 字段后缀
     * @return 积存字段 -> 取数路径，可再替换个别字段
     */
    protected static Map<String, String> entryFields(String entry, String suffix) {
        Map<String, String> paths = new LinkedHashMap<>();
        paths.put("org", "org");
        for (String field : DIMENSION_FIELDS) {
            if (!"org".equals(field)) {
                String name = "materialinvstgy".equals(field) ? "material" : field;
                paths.put(field, entry + name + suffix);
            }
        }
        for (String qtyField : QTY_FIELDS) {
            paths.put(qtyField, entry + qtyField + suffix);
        }
        return paths;
    }

    /**
     * 普通单据：一行一分录，收发方向由收发货方案决定
     */
    protected DataSet queryGeneralBill(Map<String, String> paths) {
        return queryBill(paths, "invscheme", "''", true, true);
    }

    /**
     * 特殊单据：收货方一行，发货方一行（无发货方时传null）
     */
    protected DataSet querySpecialBill(Map<String, String> inPaths, Map<String, String> outPaths) {
        DataSet billDataSet = queryBill(inPaths, "0", RECEIPT_ONLY, true, false);
        if (outPaths == null) {
            return billDataSet;
        }
        return billDataSet.union(queryBill(outPaths, "0", RECEIPT_AND_ISSUE, false, true));
    }

    private DataSet queryBill(Map<String, String> paths, String invscheme, String transceiver, boolean in, boolean out) {
        List<String> selectFields = new ArrayList<>();
        selectFields.add("'" + billType + "' as billType");
        selectFields.add(invscheme + " as billinvscheme");
        selectFields.add(transceiver + " as billtransceiver");
        for (String field : DIMENSION_FIELDS) {
            selectFields.add(paths.get(field) + " as " + field);
        }
        for (String qtyField : QTY_FIELDS) {
            selectFields.add((in ? paths.get(qtyField) : "0") + " as in" + qtyField);
        }
        for (String qtyField : QTY_FIELDS) {
            selectFields.add((out ? paths.get(qtyField) : "0") + " as out" + qtyField);
        }
        selectFields.add("bookdate");
        // 已审核且在时间范围内的单据
        QFilter billQFilter = new QFilter("billstatus", "=", "C").and(timeQFilter);
        return QueryServiceHelper.queryDataSet(this.getClass().getName(), billType, String.join(",", selectFields),
                billQFilter.toArray(), "");
    }
}
