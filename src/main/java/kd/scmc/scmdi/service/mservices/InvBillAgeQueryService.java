/*
 * Builds the stock age report's data set. It unions the in and out records of every bill type
 * enabled in the dynamic account model, booked up to the end of the end date, and narrows them by
 * the non-updating fields, the material range and the material group range before passing them to
 * buildAgeDataSet. buildBillRecAndSend picks an InvBillAgeHelper method for special bill types and
 * reads any other type through addGeneralBillRecAndSend. Both must give the BILL_FIELDS columns in
 * that order, or the union fails. getIntervalDays turns the intervaldays filter into bucket widths
 * for the per-material split.
 */
package kd.scmc.scmdi.service.mservices;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.GroupbyDataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.AbstractReportListDataPlugin;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.scmdi.business.helper.InvBillAgeHelper;
import kd.scmc.scmdi.common.consts.InvBillAgeConst;
import kd.scmc.scmdi.common.utils.DateUtils;

/**
 * 库龄分析报表
 * <p>Per material (its master id), the base quantity on hand at the end date and its split into
 * the age buckets baseqtyrang0..n. On hand is what the bills up to the end date brought in less
 * what they issued; it is taken from the newest receipts first, and a receipt's age is the days
 * from its date to the end date. The buckets are the widths of intervaldays up to the first 0,
 * then one open-ended bucket.</p>
 */
public class InvBillAgeQueryService extends AbstractReportListDataPlugin {

    /**
     * 出入库记录的字段，与InvBillAgeHelper各单据的出入库记录一致
     */
    private static final String[] BILL_FIELDS = new String[] {
            "org",
            "invtype",
            "ownertype",
            "owner",
            "material",
            "baseunit",
            "unit",
            "warehouse",
            "location",
            "invscheme",
            "biztype",
            "lotnumber",
            "auxpty",
            "project",
            "project.number",
            "configuredcode",
            "tracknumber",
            "tracknumber.number",
            "noupdateinvfields",
            "bookdate",
            "billType",
            "outbaseqty",
            "inbaseqty",
            "outqty",
            "inqty",
            "transceiver",
            "transnumber"
    };

    @Override
    public DataSet query(ReportQueryParam reportQueryParam, Object o) throws Throwable {
        FilterInfo filterInfo = reportQueryParam.getFilter();
        // Moving the end date to 23:59:59.999 keeps bills booked at any time on the end date
        // inside the <= bound, and every age boundary is counted back from this end-of-day time.
        Date endDate = DateUtils.getDayEndTime(filterInfo.getDate("enddate"));
        QFilter timeFilter = new QFilter("bookdate", "<=", endDate);
        // 截止日期之前的出入库记录
        DataSet billDataSet = null;
        // The set has already dropped duplicate bill types, so no bill type's records are unioned
        // twice.
        for (String billType : getAccModelBillTypes()) {
            DataSet recAndSendDataSet = buildBillRecAndSend(filterInfo, billType, timeFilter);
            if (recAndSendDataSet != null) {
                // The first non-null data set starts the union, and types that give null, such as
                // the two production bills, are skipped.
                billDataSet = billDataSet == null ? recAndSendDataSet : billDataSet.union(recAndSendDataSet);
            }
        }
        // When no enabled bill type is parsed, there is nothing to age, and the report gets null
        // rather than an empty data set.
        if (billDataSet == null) {
            return null;
        }
        billDataSet = InvBillAgeHelper.filterNoUpdateField(billDataSet, filterInfo);
        // 物料范围
        QFilter materialFilter = InvBillAgeHelper.getMaterialFromToFilter(filterInfo, "material", true);
        if (materialFilter != null) {
            billDataSet = billDataSet.filter(materialFilter.toString());
        }
        // 物料分组范围
        QFilter materialGroupFilter = getMaterialGroupFilter(filterInfo);
        if (materialGroupFilter != null) {
            billDataSet = billDataSet.filter(materialGroupFilter.toString());
        }
        // An empty widths list still gives one bucket, baseqtyrang0, which holds all the stock.
        return buildAgeDataSet(billDataSet, endDate, getIntervalDays(filterInfo));
    }

    /**
     * 积存单据类型：系统动态账户模型中启用的单据
     */
    private Set<String> getAccModelBillTypes() {
        DataSet dymAccdsDSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "plat_dymaccds",
                "srcbill.number as billType", new QFilter("enable", "=", "1").toArray(), "");
        Set<String> billTypes = new LinkedHashSet<>();
        while (dymAccdsDSet.hasNext()) {
            billTypes.add(dymAccdsDSet.next().getString("billType"));
        }
        dymAccdsDSet.close();
        return billTypes;
    }

    /**
     * 单据的出入库记录：特殊单据取InvBillAgeHelper的记录，生产单据不解析，其余为进销存通用单据
     */
    private DataSet buildBillRecAndSend(FilterInfo filterInfo, String billType, QFilter timeFilter) {
        switch (billType) {
            case "im_initbill":
                return InvBillAgeHelper.addInitBillRecAndSend(filterInfo, timeFilter);
            case "im_adjustbill":
                return InvBillAgeHelper.addAdjustBillRecAndSend(filterInfo, timeFilter);
            case "im_assembbill":
                return InvBillAgeHelper.addAssembBillRecAndSend(filterInfo, timeFilter);
            case "im_disassemblebill":
                return InvBillAgeHelper.addDisassBillRecAndSend(filterInfo, timeFilter);
            case "im_locationtransfer":
                return InvBillAgeHelper.addLocationtransferRecAndSend(filterInfo, timeFilter);
            case "im_transdirbill":
                return InvBillAgeHelper.addTransdirBillRecAndSend(filterInfo, timeFilter);
            // Production bills are not parsed; returning null here makes query leave them out of
            // the union.
            case "mdc_mftmanuinbill":
            case "mdc_mftreqoutbill":
                return null;
            default:
                return addGeneralBillRecAndSend(filterInfo, billType, timeFilter);
        }
    }

    /**
     * 进销存通用单据的出入库记录：收发方向取自库存事务的收发类型，不更新库存的事务不取
     */
    private DataSet addGeneralBillRecAndSend(FilterInfo filterInfo, String billType, QFilter timeFilter) {
        String transceiver = "invscheme.transceivertype.transceiver";
        Map<String, String> mapper = new LinkedHashMap<>();
        for (String field : BILL_FIELDS) {
            // Every field first defaults to the same name under billentry, and the puts below
            // override the header fields and the computed columns in place.
            mapper.put(field, "billentry." + field);
        }
        mapper.put("org", "org");
        mapper.put("invscheme", "invscheme");
        mapper.put("biztype", "biztype");
        mapper.put("bookdate", "bookdate");
        // Mapping to the material's master id lets rows from different bills group under one
        // material in buildAgeDataSet.
        mapper.put("material", "billentry.material.masterid");
        // The bill type becomes a quoted constant column, so a type xyz is selected as 'xyz'.
        mapper.put("billType", "'" + billType + "'");
        // Transceiver '1' counts a line as an issue and '0' as a receipt; any other value puts 0
        // in both quantities, so the line adds nothing to stock.
        mapper.put("outbaseqty", "case when " + transceiver + " = '1' then billentry.baseqty else 0 end");
        mapper.put("inbaseqty", "case when " + transceiver + " = '0' then billentry.baseqty else 0 end");
        mapper.put("outqty", "case when " + transceiver + " = '1' then billentry.qty else 0 end");
        mapper.put("inqty", "case when " + transceiver + " = '0' then billentry.qty else 0 end");
        mapper.put("transceiver", transceiver);
        mapper.put("transnumber", "invscheme.number");
        String selectFields = InvBillAgeHelper.arraysToString(InvBillAgeHelper.mapperFileds(BILL_FIELDS, mapper));
        QFilter billFilter = InvBillAgeHelper.getBillPartQFilter(filterInfo).and(timeFilter)
                .and("invscheme.isnotupdate", "=", Boolean.FALSE);
        return QueryServiceHelper.queryDataSet(this.getClass().getName(), billType, selectFields, billFilter.toArray(), "");
    }

    /**
     * 物料分组范围内的物料（所选分组标准下的物料分组明细），未选分组时为null
     */
    private QFilter getMaterialGroupFilter(FilterInfo filterInfo) {
        QFilter groupFilter = InvBillAgeHelper.getDynamicObjectFromToFilter(filterInfo, "group.number",
                "materialgroupfrom", "materialgroupto");
        if (groupFilter == null) {
            return null;
        }
        // Group details are read only under the chosen group standard, so this expects a standard
        // whenever a group range is set.
        DynamicObject standard = filterInfo.getDynamicObject("materialgroupstandard");
        groupFilter.and("standard", "=", standard.getPkValue());
        Set<Object> materials = new HashSet<>();
        for (DynamicObject groupDetail : QueryServiceHelper.query("bd_materialgroupdetail", "material",
                groupFilter.toArray())) {
            materials.add(groupDetail.get("material"));
        }
        // The materials of all matching group details become one in-filter on the material column.
        return new QFilter("material", "in", materials);
    }

    /**
     * 区间天数：0之前的各段宽度
     */
    private List<Integer> getIntervalDays(FilterInfo filterInfo) {
        List<Integer> widths = new ArrayList<>();
        // The value is a comma-separated list such as "30,60,0,90"; a missing or blank value gives
        // no widths.
        String intervalDays = filterInfo.getString(InvBillAgeConst.INTERVAL_DAYS);
        if (intervalDays == null || intervalDays.trim().isEmpty()) {
            return widths;
        }
        for (String width : intervalDays.split(",")) {
            // Each part is trimmed before parsing, and a part that is not a number makes parseInt
            // throw NumberFormatException.
            int days = Integer.parseInt(width.trim());
            // The first 0 ends the list, so "30,60,0,90" gives widths [30, 60] and the 90 is
            // ignored.
            if (days == 0) {
                break;
            }
            widths.add(days);
        }
        return widths;
    }

    /**
     * 按物料汇总库存并分段
     * <p>newerqty{k} is what came in less than the first k+1 widths of days before the end date
     * (the last one: all that came in). Taking stock from the newest receipts first, bucket i
     * holds min(stock, newerqty{i}) - min(stock, newerqty{i-1}), with newerqty{-1} = 0.</p>
     */
    private DataSet buildAgeDataSet(DataSet billDataSet, Date endDate, List<Integer> widths) {
        List<String> fields = new ArrayList<>();
        fields.add("material");
        // Receipts count as plus and issues as minus, so the per-material sum of baseqty is the
        // stock on hand at the end date.
        fields.add("inbaseqty - outbaseqty as baseqty");
        // age accumulates the widths, so widths [30, 60] put the boundaries at 30 and 90 days.
        int age = 0;
        for (int k = 0; k < widths.size(); k++) {
            age += widths.get(k);
            // 入库日期晚于截止日期前age天的当天结束，即库龄小于age天
            QFilter newerFilter = new QFilter("bookdate", ">", DateUtils.addDay(endDate, -age));
            fields.add("case when " + newerFilter + " then inbaseqty else 0 end as newerqty" + k);
        }
        // The last column takes every receipt, so the open-ended bucket reaches back to the oldest
        // one.
        fields.add("inbaseqty as newerqty" + widths.size());
        GroupbyDataSet groupDataSet = billDataSet.select(fields.toArray(new String[0]))
                .groupBy(new String[] {"material"}).sum("baseqty");
        for (int k = 0; k <= widths.size(); k++) {
            groupDataSet.sum("newerqty" + k);
        }
        List<String> ageFields = new ArrayList<>();
        ageFields.add("material");
        ageFields.add("baseqty");
        String newerQty = "0";
        for (int i = 0; i <= widths.size(); i++) {
            // With a stock of 50 and newerqty0..2 of 20, 40 and 100, the buckets are 20-0, 40-20
            // and 50-40, that is 20, 20 and 10, which add up to the stock.
            ageFields.add(least("baseqty", "newerqty" + i) + " - " + least("baseqty", newerQty) + " as baseqtyrang" + i);
            newerQty = "newerqty" + i;
        }
        // Materials whose receipts and issues cancel out are dropped from the report.
        return groupDataSet.finish().select(ageFields.toArray(new String[0])).where("baseqty != 0");
    }

    /**
     * Builds a case expression for the smaller of two columns; on a tie it yields right.
     */
    private static String least(String left, String right) {
        return "(case when " + left + " < " + right + " then " + left + " else " + right + " end)";
    }
}
