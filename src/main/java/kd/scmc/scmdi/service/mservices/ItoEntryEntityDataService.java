/*
 * Builds the row lists for inventory turnover tables at material-group level and at material
 * level, and for dull materials. Each public method turns its filter into a DimensionInfo and
 * fetches metric rows through QingModelerHelper. It then gathers the ids in those rows, loads the
 * matching base data in one cached call, and copies the metric values and the calculation org's
 * currency into result objects. The dull-material path first runs DullMaterialQueryService with a
 * report filter that carries inventory scheme ids per inbound and outbound bill type, and asks for
 * metrics only on the materials that query returns. All methods are static and share no state, and
 * a ModelException from reading a row is rethrown as KDBizException.
 */
package kd.scmc.scmdi.service.mservices;

import com.kingdee.bos.qing.modeler.api.exception.ModelException;
import com.kingdee.bos.qing.modeler.api.response.Row;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.scmdi.business.helper.OrgHelper;
import kd.scmc.scmdi.common.entity.DimensionInfo;
import kd.scmc.scmdi.common.entity.DullMaterialFilterInfo;
import kd.scmc.scmdi.common.entity.FilterConditionInfo;
import kd.scmc.scmdi.common.entity.MaterialGroupItoInfo;
import kd.scmc.scmdi.common.entity.MaterialItoInfo;

/**
 * Holds only static methods, so callers need no instance.
 */
public class ItoEntryEntityDataService {

    /**
     * Returns one entry per metric row that has a group id, sorted by turnover rate from highest
     * to lowest. The rows are read twice: the first pass gathers group ids so that
     * bd_materialgroup is loaded once for all rows, and the second pass builds the results from
     * that map.
     */
    public static List<MaterialGroupItoInfo> getMaterialGroupEntryEntityData(final FilterConditionInfo filterConditionInfo) {
        final Long calOrg = filterConditionInfo.getCalOrg();
        // Currency is fetched once from the calculation org and set on every result row.
        final DynamicObject currency = OrgHelper.getCurrency(calOrg);
        final List<Long> period = filterConditionInfo.getPeriod();
        final DimensionInfo dimensionInfo = buildDimensionInfo(filterConditionInfo, period);
        final List<Row> metricDataGroupByMaterialGroup = QingModelerHelper.getMetricDataGroupByMaterialGroup(dimensionInfo, filterConditionInfo.getMetricModelWithGroup(), false);
        final List<Long> groupIdList = new ArrayList<>(10);
        for (final Row row : metricDataGroupByMaterialGroup) {
            Long groupId;
            try {
                groupId = row.getLong("groupid");
            } catch (final ModelException e) {
                // getLong declares ModelException, which is rethrown as the platform's business
                // exception carrying only its message.
                throw new KDBizException(e.getMessage());
            }
            if (groupId != null) {
                groupIdList.add(groupId);
            }
        }
        // Rows without a group id are skipped here and again in the second pass, so both loops
        // agree on which rows count.
        final QFilter qFilter = new QFilter("id", "in", groupIdList);
        final Map<Object, DynamicObject> materialGroup = BusinessDataServiceHelper.loadFromCache("bd_materialgroup", "id,number,name", new QFilter[] { qFilter });
        final List<MaterialGroupItoInfo> list = new ArrayList<>(16);
        for (final Row row : metricDataGroupByMaterialGroup) {
            try {
                final MaterialGroupItoInfo materialGroupItoInfo = new MaterialGroupItoInfo();
                final Long groupId = row.getLong("groupid");
                if (groupId == null) {
                    continue;
                }
                // If the load did not return a group for this id, the result's material group is
                // left null and no error is raised.
                final DynamicObject group = materialGroup.get(groupId);
                materialGroupItoInfo.setMaterialGroup(group);
                // A missing metric becomes zero, so the sort on turn rate below never meets null.
                // A present value is trimmed, e.g. 3.500 becomes 3.5, which changes its scale but
                // not its value.
                final BigDecimal saleCost = row.getBigDecimal("salecostmetric") == null ? BigDecimal.ZERO : row.getBigDecimal("salecostmetric").stripTrailingZeros();
                final BigDecimal invCost = row.getBigDecimal("avginvcost") == null ? BigDecimal.ZERO : row.getBigDecimal("avginvcost").stripTrailingZeros();
                final BigDecimal invTurnOver = row.getBigDecimal("invturnover") == null ? BigDecimal.ZERO : row.getBigDecimal("invturnover").stripTrailingZeros();
                final BigDecimal turnOverDay = row.getBigDecimal("turnoverdays") == null ? BigDecimal.ZERO : row.getBigDecimal("turnoverdays").stripTrailingZeros();
                materialGroupItoInfo.setSaleCost(saleCost);
                materialGroupItoInfo.setInventoryCost(invCost);
                materialGroupItoInfo.setTurnRate(invTurnOver);
                materialGroupItoInfo.setTurnDays(turnOverDay);
                materialGroupItoInfo.setCurrency(currency);
                list.add(materialGroupItoInfo);
            } catch (final ModelException e) {
                throw new KDBizException(e.getMessage());
            }
        }
        // Sorts from highest to lowest turn rate, so rates 5, 0 and 2 come out as 5, 2, 0. Rows
        // with equal rates keep their metric-row order because sorting an ordered stream is
        // stable.
        return list.stream().sorted(Comparator.comparing(MaterialGroupItoInfo::getTurnRate).reversed()).collect(Collectors.toList());
    }

    /**
     * Copies the filter's org, cost account, group standard, group selection and material
     * selection into the dimension used by the metric queries; the period list is passed in
     * separately.
     */
    private static DimensionInfo buildDimensionInfo(final FilterConditionInfo filterConditionInfo, final List<Long> period) {
        final DimensionInfo dimensionInfo = new DimensionInfo();
        dimensionInfo.setCalOrg(filterConditionInfo.getCalOrg());
        dimensionInfo.setCostAccount(filterConditionInfo.getCostAccount());
        dimensionInfo.setMaterialGroupStandard(filterConditionInfo.getMaterialGroupStandard());
        dimensionInfo.setMaterialGroup(filterConditionInfo.getMaterialGroup());
        dimensionInfo.setMaterial(filterConditionInfo.getMaterial());
        dimensionInfo.setPeriod(period);
        return dimensionInfo;
    }

    /**
     * Returns material-level turnover rows. When zeroShow is false, rows whose turn rate is null
     * or numerically zero are dropped; when it is true, they are kept.
     */
    public static List<MaterialItoInfo> getMaterialEntryEntityData(final FilterConditionInfo filterConditionInfo, final boolean zeroShow) {
        final List<Long> period = filterConditionInfo.getPeriod();
        final Long calOrg = filterConditionInfo.getCalOrg();
        final DynamicObject currency = OrgHelper.getCurrency(calOrg);
        final DimensionInfo dimensionInfo = buildDimensionInfo(filterConditionInfo, period);
        final List<Row> metricDataGroupByMaterial = QingModelerHelper.getMetricDataGroupByMaterial(dimensionInfo, filterConditionInfo.getMetricModelWithGroup());
        // Both lists are sized to the row count, because each row adds at most one id to each
        // list.
        final List<Long> materialIdList = new ArrayList<>(metricDataGroupByMaterial.size());
        final List<Long> groupIdList = new ArrayList<>(metricDataGroupByMaterial.size());
        for (final Row row : metricDataGroupByMaterial) {
            Long groupId;
            Long materialId;
            try {
                groupId = row.getLong("groupid");
                materialId = row.getLong("materialid");
            } catch (final ModelException e) {
                throw new KDBizException(e.getMessage());
            }
            if (materialId != null) {
                materialIdList.add(materialId);
            }
            if (groupId != null) {
                groupIdList.add(groupId);
            }
        }
        final QFilter materialFilter = new QFilter("id", "in", materialIdList);
        // bd_material and bd_materialgroup are each loaded once for all rows, and the second pass
        // looks up its results by id.
        final Map<Object, DynamicObject> materialColl = BusinessDataServiceHelper.loadFromCache("bd_material", "number,name", new QFilter[] { materialFilter });
        final QFilter groupFilter = new QFilter("id", "in", groupIdList);
        final Map<Object, DynamicObject> groupColl = BusinessDataServiceHelper.loadFromCache("bd_materialgroup", "number,name", new QFilter[] { groupFilter });
        List<MaterialItoInfo> list = new ArrayList<>(16);
        for (final Row row : metricDataGroupByMaterial) {
            Long materialId;
            Long groupId;
            BigDecimal saleCost;
            BigDecimal invCost;
            BigDecimal ito;
            BigDecimal turnOverDay;
            try {
                materialId = row.getLong("materialid");
                groupId = row.getLong("groupid");
                saleCost = row.getBigDecimal("salecostmetric");
                invCost = row.getBigDecimal("avginvcost");
                // Unlike the group method, a missing turnover rate or turnover days value stays
                // null here instead of becoming zero. Only these two values are trimmed; sale cost
                // and inventory cost keep their scale.
                ito = ((row.getBigDecimal("invturnover") == null) ? null : row.getBigDecimal("invturnover").stripTrailingZeros());
                turnOverDay = ((row.getBigDecimal("turnoverdays") == null) ? null : row.getBigDecimal("turnoverdays").stripTrailingZeros());
            } catch (final ModelException e) {
                throw new KDBizException(e.getMessage());
            }
            // A row is kept only when sale cost, inventory cost and material id are all present. A
            // missing group id still keeps the row, just with no group set.
            if (saleCost != null && invCost != null && materialId != null) {
                final MaterialItoInfo materialItoInfo = new MaterialItoInfo();
                materialItoInfo.setMaterial(materialColl.get(materialId));
                if (groupId != null) {
                    materialItoInfo.setMaterialGroup(groupColl.get(groupId));
                }
                materialItoInfo.setSaleCost(saleCost);
                materialItoInfo.setInventoryCost(invCost);
                materialItoInfo.setTurnRate(ito);
                materialItoInfo.setTurnDays(turnOverDay);
                materialItoInfo.setCurrency(currency);
                list.add(materialItoInfo);
            }
        }
        // With zeroShow false, turn rates of 1.2, 0.00 and null leave only the 1.2 row, because
        // compareTo treats 0.00 as equal to zero whatever its scale.
        if (!zeroShow) {
            // a missing turnover rate counts as zero
            list = list.stream().filter(materialItoInfo -> (materialItoInfo.getTurnRate() != null && materialItoInfo.getTurnRate().compareTo(BigDecimal.ZERO) != 0)).collect(Collectors.toList());
        }
        return list;
    }

    /**
     * Finds the dull materials as of the end date of the last selected period and returns their
     * turnover metrics. If the dull query finds nothing, the method returns an empty list and
     * skips the metric query.
     */
    public static List<MaterialItoInfo> getMaterialDullEntryEntityData(final DullMaterialFilterInfo dullMaterialFilterInfo) {
        final DynamicObject calOrg = dullMaterialFilterInfo.getCalOrg();
        // The calculation org must be set, because its id is read directly to find the currency.
        final DynamicObject currency = OrgHelper.getCurrency(calOrg.getLong("id"));
        // At least one period is required: on an empty map the reduce below yields an empty
        // Optional, and get() then throws NoSuchElementException.
        final Map<Object, DynamicObject> periodColl = dullMaterialFilterInfo.getPeriod();
        // the last entry of the period map supplies the deadline
        final Map.Entry<Object, DynamicObject> lastPeriodEntry = periodColl.entrySet().stream().reduce((first, second) -> second).get();
        final DynamicObject lastPeriod = lastPeriodEntry.getValue();
        final Date lastPeriodDate = lastPeriod.getDate("enddate");
        final List<Long> materialGroupColl = getMaterialGroupColl(dullMaterialFilterInfo);
        // Scheme ids are queried once and then split into an inbound map and an outbound map,
        // which the dull query receives as filter items.
        final Map<String, Set<Long>> billTypeToInvSchemes = getBillTypeToInvSchemes();
        final Map<String, Set<Long>> inBillToInvSchemes = buildBillTypeToInvSchemes(billTypeToInvSchemes, "in");
        final Map<String, Set<Long>> outBillToInvSchemes = buildBillTypeToInvSchemes(billTypeToInvSchemes, "out");
        final ReportQueryParam dullMaterialQueryParam = getDullMaterialQueryParam(dullMaterialFilterInfo, lastPeriodDate, inBillToInvSchemes, outBillToInvSchemes);
        final DataSet dataSet = queryDullMaterial(dullMaterialQueryParam);
        final List<Long> materialIdList = new ArrayList<>(16);
        // Only the material column is read. The data set is consumed in a single pass and closed
        // right after, before any further query runs.
        for (final kd.bos.algo.Row row : dataSet) {
            final Long material = row.getLong("material");
            materialIdList.add(material);
        }
        dataSet.close();
        // When there are no dull materials, no metric query is made and a new empty list is
        // returned.
        if (materialIdList.isEmpty()) {
            return new ArrayList<>();
        }
        // The metrics cover every selected period, whereas the dull check above used only the end
        // date of the last period.
        final List<Long> periodId = periodColl.values().stream().map(period -> period.getLong("id")).collect(Collectors.toList());
        // The metric dimension is narrowed to the materials the dull query returned and to the
        // group ids resolved from the user's group selection.
        final DimensionInfo dullDimensionInfo = buildDullDimensionInfo(dullMaterialFilterInfo, materialIdList, materialGroupColl, periodId);
        final List<Row> metricDataGroupByMaterial = QingModelerHelper.getMetricDataGroupByMaterial(dullDimensionInfo, dullMaterialFilterInfo.getMetricModelWithGroup());
        final List<Long> materialList = new ArrayList<>(16);
        for (final Row row : metricDataGroupByMaterial) {
            Long materialId;
            try {
                materialId = row.getLong("materialid");
            } catch (final ModelException e) {
                throw new KDBizException(e.getMessage());
            }
            if (materialId != null) {
                materialList.add(materialId);
            }
        }
        final QFilter materialFilter = new QFilter("id", "in", materialList);
        final Map<Object, DynamicObject> materialColl = BusinessDataServiceHelper.loadFromCache("bd_material", "number,name", new QFilter[] { materialFilter });
        final List<MaterialItoInfo> list = new ArrayList<>(16);
        for (final Row row : metricDataGroupByMaterial) {
            Long materialId;
            BigDecimal saleCost;
            BigDecimal invCost;
            BigDecimal ito;
            BigDecimal turnOverDay;
            try {
                materialId = row.getLong("materialid");
                // Here every missing metric becomes zero, so dull rows always carry numbers. Only
                // turnover rate and turnover days are trimmed.
                saleCost = (row.getBigDecimal("salecostmetric") == null) ? BigDecimal.ZERO : row.getBigDecimal("salecostmetric");
                invCost = (row.getBigDecimal("avginvcost") == null) ? BigDecimal.ZERO : row.getBigDecimal("avginvcost");
                ito = ((row.getBigDecimal("invturnover") == null) ? BigDecimal.ZERO : row.getBigDecimal("invturnover").stripTrailingZeros());
                turnOverDay = ((row.getBigDecimal("turnoverdays") == null) ? BigDecimal.ZERO : row.getBigDecimal("turnoverdays").stripTrailingZeros());
            } catch (final ModelException e) {
                throw new KDBizException(e.getMessage());
            }
            // Rows without a material id are dropped, and no material group is set on dull rows. A
            // material missing from the cached load leaves the material field null.
            if (materialId != null) {
                final MaterialItoInfo materialItoInfo = new MaterialItoInfo();
                materialItoInfo.setMaterial(materialColl.get(materialId));
                materialItoInfo.setSaleCost(saleCost);
                materialItoInfo.setInventoryCost(invCost);
                materialItoInfo.setTurnRate(ito);
                materialItoInfo.setTurnDays(turnOverDay);
                materialItoInfo.setCurrency(currency);
                list.add(materialItoInfo);
            }
        }
        return list;
    }

    /**
     * The calculation org and the group standard must not be null, because their ids are read
     * directly. The cost account is optional and is left unset when absent.
     */
    private static DimensionInfo buildDullDimensionInfo(final DullMaterialFilterInfo dullMaterialFilterInfo, final List<Long> materialIdList, final List<Long> materialGroupColl, final List<Long> period) {
        final DimensionInfo dimensionInfo = new DimensionInfo();
        dimensionInfo.setCalOrg(dullMaterialFilterInfo.getCalOrg().getLong("id"));
        final DynamicObject costAccount = dullMaterialFilterInfo.getCostAccount();
        if (costAccount != null) {
            dimensionInfo.setCostAccount(costAccount.getLong("id"));
        }
        dimensionInfo.setMaterialGroupStandard(dullMaterialFilterInfo.getMaterialGroupStandard().getLong("id"));
        dimensionInfo.setMaterialGroup(materialGroupColl);
        dimensionInfo.setMaterial(materialIdList);
        dimensionInfo.setPeriod(period);
        return dimensionInfo;
    }

    /**
     * Resolves the selected material groups to ids. With nothing selected it returns an empty
     * list, and with several selected it returns each selected id. With one selected plus a "to"
     * group it returns every group of the chosen standard whose number lies between the two, both
     * ends included. With one selected and no "to" group it returns just that id.
     */
    private static List<Long> getMaterialGroupColl(final DullMaterialFilterInfo dullMaterialFilterInfo) {
        final DynamicObject materialGroupStandard = dullMaterialFilterInfo.getMaterialGroupStandard();
        final DynamicObjectCollection materialGroupFrom = dullMaterialFilterInfo.getMaterialGroupFrom();
        final DynamicObject materialGroupTo = dullMaterialFilterInfo.getMaterialGroupTo();
        final List<Long> idList = new ArrayList<>(16);
        if (materialGroupFrom != null && !materialGroupFrom.isEmpty()) {
            if (materialGroupFrom.size() > 1) {
                for (final DynamicObject from : materialGroupFrom) {
                    idList.add(from.getDynamicObject("fbasedataid").getLong("id"));
                }
            } else if (materialGroupTo != null) {
                final DynamicObject from = materialGroupFrom.get(0).getDynamicObject(1);
                final QFilter filter = new QFilter("number", ">=", from.get("number"));
                // Limiting the range to the chosen standard leaves out groups from other standards
                // whose numbers fall inside the range.
                filter.and(new QFilter("standard", "=", materialGroupStandard.getPkValue()));
                filter.and(new QFilter("number", "<=", materialGroupTo.get("number")));
                final DynamicObjectCollection materialGroupDetail = QueryServiceHelper.query("bd_materialgroup", "id,number", new QFilter[] { filter });
                for (final DynamicObject groupDetail : materialGroupDetail) {
                    final Long group = groupDetail.getLong("id");
                    idList.add(group);
                }
            } else {
                final Long id = materialGroupFrom.get(0).getDynamicObject(1).getLong("id");
                idList.add(id);
            }
        }
        return idList;
    }

    /**
     * Maps each listed inbound and outbound bill form number to the ids of its inventory schemes
     * that are enabled and have isnotupdate false. A bill form with no such scheme gets no key in
     * the map.
     */
    private static Map<String, Set<Long>> getBillTypeToInvSchemes() {
        final Map<String, Set<Long>> billTypeToInvSchemes = new HashMap<>(16);
        final List<String> billTypes = new ArrayList<>();
        billTypes.add("im_productinbill");
        billTypes.add("im_purinbill");
        billTypes.add("im_otherinbill");
        billTypes.add("im_transinbill");
        billTypes.add("im_transdirbill");
        billTypes.add("im_ospurinbill");
        billTypes.add("im_saloutbill");
        billTypes.add("im_materialreqoutbill");
        billTypes.add("im_otheroutbill");
        billTypes.add("im_transoutbill");
        // im_transdirbill is listed twice; an in filter matches a repeated value just once.
        billTypes.add("im_transdirbill");
        billTypes.add("im_osmaterialreqoutbill");
        final QFilter invSchemeFilter = new QFilter("billform", "in", billTypes);
        invSchemeFilter.and("enable", "=", Boolean.TRUE);
        invSchemeFilter.and("isnotupdate", "=", Boolean.FALSE);
        // The aliases name the columns read below, and billtype is the bill form's number, which
        // matches the strings listed above.
        final DynamicObjectCollection invSchemes = QueryServiceHelper.query("im_invscheme", "id as invschemeId,billform.number as billtype", invSchemeFilter.toArray());
        if (invSchemes != null && !invSchemes.isEmpty()) {
            for (final DynamicObject invScheme : invSchemes) {
                final String billtype = invScheme.getString("billtype");
                final Long invschemeId = invScheme.getLong("invschemeId");
                // Several schemes of one bill form collect in a single set, and a repeated id is
                // stored once.
                if (!billTypeToInvSchemes.containsKey(billtype)) {
                    billTypeToInvSchemes.put(billtype, new HashSet<Long>());
                }
                billTypeToInvSchemes.get(billtype).add(invschemeId);
            }
        }
        return billTypeToInvSchemes;
    }

    /**
     * Picks the inbound bill forms when key is "in" and the outbound ones for any other key. A
     * bill form with no scheme is still put, with a null value. im_transdirbill is in both groups,
     * so its schemes feed both maps.
     */
    private static Map<String, Set<Long>> buildBillTypeToInvSchemes(final Map<String, Set<Long>> billTypeToInvSchemes, final String key) {
        final Map<String, Set<Long>> billToInvSchemeData = new HashMap<>(16);
        if ("in".equals(key)) {
            billToInvSchemeData.put("im_productinbill", billTypeToInvSchemes.get("im_productinbill"));
            billToInvSchemeData.put("im_purinbill", billTypeToInvSchemes.get("im_purinbill"));
            billToInvSchemeData.put("im_otherinbill", billTypeToInvSchemes.get("im_otherinbill"));
            billToInvSchemeData.put("im_transinbill", billTypeToInvSchemes.get("im_transinbill"));
            billToInvSchemeData.put("im_transdirbill", billTypeToInvSchemes.get("im_transdirbill"));
            billToInvSchemeData.put("im_ospurinbill", billTypeToInvSchemes.get("im_ospurinbill"));
        } else {
            billToInvSchemeData.put("im_saloutbill", billTypeToInvSchemes.get("im_saloutbill"));
            billToInvSchemeData.put("im_materialreqoutbill", billTypeToInvSchemes.get("im_materialreqoutbill"));
            billToInvSchemeData.put("im_otheroutbill", billTypeToInvSchemes.get("im_otheroutbill"));
            billToInvSchemeData.put("im_transoutbill", billTypeToInvSchemes.get("im_transoutbill"));
            billToInvSchemeData.put("im_transdirbill", billTypeToInvSchemes.get("im_transdirbill"));
            billToInvSchemeData.put("im_osmaterialreqoutbill", billTypeToInvSchemes.get("im_osmaterialreqoutbill"));
        }
        return billToInvSchemeData;
    }

    /**
     * Any Throwable from the dull query, checked or unchecked, becomes a KDBizException carrying
     * only its message. The caller closes the returned data set.
     */
    private static DataSet queryDullMaterial(final ReportQueryParam dullMaterialQueryParam) {
        final DullMaterialQueryService dullMaterialQueryService = new DullMaterialQueryService();
        try {
            return dullMaterialQueryService.query(dullMaterialQueryParam, null);
        } catch (final Throwable e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * Builds the report filter for the dull query from the user's selection, the deadline and the
     * two scheme maps. getMaterial must not return null, because its size is read.
     */
    private static ReportQueryParam getDullMaterialQueryParam(final DullMaterialFilterInfo dullMaterialFilterInfo, final Date endDate, final Map<String, Set<Long>> inBillToInvSchemes, final Map<String, Set<Long>> outBillToInvSchemes) {
        final ReportQueryParam queryParam = new ReportQueryParam();
        final FilterInfo filter = new FilterInfo();
        filter.addFilterItem("dullanalyseobj", "1", CompareTypeEnum.CHECKBOXEQUAL.getId());
        filter.addFilterItem("orghead", dullMaterialFilterInfo.getCalOrg(), CompareTypeEnum.EQUAL.getId());
        filter.addFilterItem("materialgroupstandard", dullMaterialFilterInfo.getMaterialGroupStandard(), CompareTypeEnum.EQUAL.getId());
        filter.addFilterItem("materialgroupfrom", ItoChartDataService.toBaseData(dullMaterialFilterInfo.getMaterialGroupFrom()), CompareTypeEnum.EQUAL.getId());
        filter.addFilterItem("materialgroupto", dullMaterialFilterInfo.getMaterialGroupTo(), CompareTypeEnum.EQUAL.getId());
        final DynamicObjectCollection materialColl = dullMaterialFilterInfo.getMaterial();
        // With exactly one material, that material fills both ends of the range, so picking M
        // gives from M and to M. Otherwise the whole selection goes into the "from" item and "to"
        // is null.
        if (materialColl.size() == 1) {
            filter.addFilterItem("materialnumberfrom", ItoChartDataService.toBaseData(dullMaterialFilterInfo.getMaterial()), CompareTypeEnum.EQUAL.getId());
            filter.addFilterItem("materialnumberto", dullMaterialFilterInfo.getMaterial().get(0).getDynamicObject(1), CompareTypeEnum.EQUAL.getId());
        } else {
            filter.addFilterItem("materialnumberfrom", ItoChartDataService.toBaseData(dullMaterialFilterInfo.getMaterial()), CompareTypeEnum.EQUAL.getId());
            filter.addFilterItem("materialnumberto", null, CompareTypeEnum.EQUAL.getId());
        }
        filter.addFilterItem("deadline", endDate, CompareTypeEnum.EQUAL.getId());
        filter.addFilterItem("dulldays", dullMaterialFilterInfo.getDullDays(), CompareTypeEnum.EQUAL.getId());
        filter.addFilterItem("dulltype", dullMaterialFilterInfo.getDullType(), CompareTypeEnum.CHECKBOXEQUAL.getId());
        // The scheme maps are added without a compare type, unlike the items above.
        filter.addFilterItem("inBillToInvschemes", inBillToInvSchemes);
        filter.addFilterItem("outBillToInvschemes", outBillToInvSchemes);
        queryParam.setFilter(filter);
        return queryParam;
    }

}
