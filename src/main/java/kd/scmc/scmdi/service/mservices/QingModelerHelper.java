/*
 * Builds metric queries for the qing_modeler service from a DimensionInfo and returns the rows it
 * sends back. Each public query creates a fresh QueryMetricParams, picks its grouping dimensions
 * through one of the dimension builders, adds field filters from buildDimMemberFilters, optionally
 * sets ordering and a row limit, and then calls getMetricDataSetByParam. That call goes through
 * DispatchServiceHelper and turns a failed call or a non-success response code into
 * KDBizException. All methods are static and share no state, and each builder includes a field
 * only when its DimensionInfo value is non-null or, for lists, non-empty.
 */
package kd.scmc.scmdi.service.mservices;

import com.alibaba.fastjson.JSON;
import com.kingdee.bos.qing.modeler.api.ApiResponse;
import com.kingdee.bos.qing.modeler.api.request.DimMemberCondition;
import com.kingdee.bos.qing.modeler.api.request.DimMemberGroup;
import com.kingdee.bos.qing.modeler.api.request.Dimension;
import com.kingdee.bos.qing.modeler.api.request.ModelFilterItem;
import com.kingdee.bos.qing.modeler.api.request.OrderItem;
import com.kingdee.bos.qing.modeler.api.request.QueryMetricParams;
import com.kingdee.bos.qing.modeler.api.response.ModelDataSet;
import com.kingdee.bos.qing.modeler.api.response.ModelMeta;
import com.kingdee.bos.qing.modeler.api.response.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.scmc.scmdi.common.entity.DimensionInfo;

public class QingModelerHelper {

    /**
     * 获取成本数据分组所需数据
     * @param dimensionInfo 维度信息
     * @param modelId 模型id
     * @return List<Row>
     */
    public static List<Row> getGroupMetricData(DimensionInfo dimensionInfo, String modelId) {
        // The dimensions come from buildDimensions, so only the fields set in dimensionInfo become
        // grouping dimensions; a null dimensionInfo fails with NullPointerException in that
        // builder before any service call.
        QueryMetricParams params = new QueryMetricParams();
        params.setModelId(modelId);
        buildDimensions(params, dimensionInfo);
        List<DimMemberGroup> dimMemberGroups = new ArrayList<>(1);
        DimMemberGroup dimMemberGroup = new DimMemberGroup();
        // One member group is built, holding one condition; the group's alias and field name and
        // the condition's display value all use the same literal "itometric".
        dimMemberGroup.setAlias("itometric");
        dimMemberGroup.setFieldName("itometric");
        List<DimMemberCondition> conditions = new ArrayList<>(1);
        DimMemberCondition dimMemberCondition = new DimMemberCondition();
        dimMemberCondition.setDisplayFieldValue("itometric");

        // Unlike the other three queries, the filters are placed on the member condition and not
        // on params, so params itself carries no top-level filter list here.
        List<ModelFilterItem> filters = buildDimMemberFilters(dimensionInfo);
        dimMemberCondition.setFilters(filters);
        conditions.add(dimMemberCondition);
        dimMemberGroups.add(dimMemberGroup);
        // Setting the conditions after the group is already in dimMemberGroups still takes effect,
        // because the list holds a reference to the same group object.
        dimMemberGroup.setConditions(conditions);

        params.setDimGroupMembers(dimMemberGroups);
        ModelDataSet metricDataSet = getMetricDataSetByParam(params);
        return metricDataSet.getDatas();
    }

    /**
     * 成本指标按会计区间分组数据
     * @param dimensionInfo 维度信息
     * @param modelId 模型id
     * @return List<Row>
     */
    public static List<Row> getMetricDataGroupByPeriod(DimensionInfo dimensionInfo, String modelId) {
        QueryMetricParams params = new QueryMetricParams();
        params.setModelId(modelId);
        // Dimensions are calOrg and period only; the filters take every DimensionInfo field that is
        // set.
        buildPeriodDimensions(params, dimensionInfo);
        List<ModelFilterItem> filters = buildDimMemberFilters(dimensionInfo);
        params.setFilters(filters);
        List<OrderItem> orderItems = new ArrayList<>();
        OrderItem orderItem = new OrderItem();
        // Rows come back sorted by periodid ascending; for example, period ids [3, 1, 2] in the
        // filter yield rows in the order 1, 2, 3.
        orderItem.setFieldName("periodid");
        orderItem.setSort(OrderItem.Order.ASC);
        orderItems.add(orderItem);
        params.setOrderItems(orderItems);
        ModelDataSet metricDataSet = getMetricDataSetByParam(params);
        return metricDataSet.getDatas();
    }

    /**
     * 按物料组 成本指标获取
     * @param dimensionInfo 维度信息
     * @param modelId 模型id
     * @param isChart boolean 是否图表
     * @return List<Row>
     */
    public static List<Row> getMetricDataGroupByMaterialGroup(DimensionInfo dimensionInfo, String modelId, boolean isChart) {
        QueryMetricParams params = new QueryMetricParams();
        params.setModelId(modelId);
        buildMaterialGroupDimensions(params, dimensionInfo);
        // Org, cost account, standard, group, material and period all restrict this query, each
        // only when set.
        List<ModelFilterItem> filters = buildDimMemberFilters(dimensionInfo);
        params.setFilters(filters);

        // The chart and list views differ only in sort direction and row cap: the chart asks for
        // invturnover ascending with at most ten rows, and the list asks for invturnover
        // descending with no limit.
        if (isChart) {
            List<OrderItem> orderItems = new ArrayList<>();
            OrderItem orderItem = new OrderItem();
            orderItem.setFieldName("invturnover");
            orderItem.setSort(OrderItem.Order.ASC);
            orderItems.add(orderItem);
            params.setOrderItems(orderItems);
            // With the ascending sort, the limit keeps the ten groups with the lowest invturnover;
            // for example, 25 matching groups give the 10 smallest values.
            params.setLimit(10);
        } else {
            // No limit is set on this path, so every matching group is returned, largest
            // invturnover first.
            List<OrderItem> orderItems = new ArrayList<>();
            OrderItem orderItem = new OrderItem();
            orderItem.setFieldName("invturnover");
            orderItem.setSort(OrderItem.Order.DESC);
            orderItems.add(orderItem);
            params.setOrderItems(orderItems);
        }
        ModelDataSet metricDataSet = getMetricDataSetByParam(params);
        return metricDataSet.getDatas();
    }

    /**
     * 按物料获取指标
     * @param dimensionInfo 维度信息
     * @param modelId 模型id
     * @return List<Row>
     */
    public static List<Row> getMetricDataGroupByMaterial(DimensionInfo dimensionInfo, String modelId) {
        QueryMetricParams params = new QueryMetricParams();
        params.setModelId(modelId);

        // The four dimensions here are fixed, so rows are split by org, standard, group and
        // material even when dimensionInfo sets none of those fields.
        buildMaterialDimensions(params, dimensionInfo);
        // The filters still narrow by each set field, including cost account and period, which are
        // not among this query's dimensions.
        List<ModelFilterItem> filters = buildDimMemberFilters(dimensionInfo);
        params.setFilters(filters);
        ModelDataSet metricDataSet = getMetricDataSetByParam(params);
        return metricDataSet.getDatas();
    }


    /**
     * qing_modeler 服务获取指标集数据
     * @param params 查询参数
     * @return ModelDataSet
     */
    public static ModelDataSet getMetricDataSetByParam(QueryMetricParams params) {
        ApiResponse<ModelDataSet> response;
        try {
            // The service is reached by application, service and method name, with params as the
            // only argument; the result is cast to ApiResponse<ModelDataSet> without a check.
            response = (ApiResponse<ModelDataSet>) DispatchServiceHelper.invokeBOSService("qing_modeler", "QingModelerExternalService", "getMetricDataSet", new Object[]{params});
        } catch (Exception e) {
            // Any exception from the dispatch call is rethrown as KDBizException built from its
            // message alone, so callers see only the business exception type.
            throw new KDBizException(e.getMessage());
        }
        // A response whose code differs from SUCCESS becomes a KDBizException carrying the
        // service's own message, so getData is returned only on success.
        if (ApiResponse.ApiCode.SUCCESS.getCode() != response.getCode()) {
            throw new KDBizException(response.getMessage());
        }
        return response.getData();
    }

    /**
     * 构建通用维度参数
     * @param params 参数
     * @param dimensionInfo 维度信息
     */
    private static void buildDimensions(QueryMetricParams params, DimensionInfo dimensionInfo) {
        // 维度
        List<Dimension> dimensions = new ArrayList<>(5);
        // Dimensions are added in a fixed order: calorgid, costaccountid, periodid, standardid,
        // groupid, materialid. For example, calOrg 5 with period [3] and all other fields null
        // gives [calorgid, periodid].
        Long calOrg = dimensionInfo.getCalOrg();
        if (calOrg != null) {
            Dimension orgDimension = new Dimension();
            orgDimension.setDimensionName("calorgid");
            dimensions.add(orgDimension);
        }
        Long costAccount = dimensionInfo.getCostAccount();
        if (costAccount != null) {
            Dimension costAccountDimension = new Dimension();
            costAccountDimension.setDimensionName("costaccountid");
            dimensions.add(costAccountDimension);
        }

        // A null list and an empty list are treated the same, and both leave periodid out.
        List<Long> period = dimensionInfo.getPeriod();
        if (period != null && !period.isEmpty()) {
            Dimension periodDimension = new Dimension();
            periodDimension.setDimensionName("periodid");
            dimensions.add(periodDimension);
        }

        Long materialGroupStandard = dimensionInfo.getMaterialGroupStandard();
        if (materialGroupStandard != null) {
            Dimension standardDimension = new Dimension();
            standardDimension.setDimensionName("standardid");
            dimensions.add(standardDimension);
        }
        List<Long> materialGroup = dimensionInfo.getMaterialGroup();
        if (materialGroup != null && !materialGroup.isEmpty()) {
            Dimension groupDimension = new Dimension();
            groupDimension.setDimensionName("groupid");
            dimensions.add(groupDimension);
        }
        List<Long> material = dimensionInfo.getMaterial();
        if (material != null && !material.isEmpty()) {
            Dimension materialDimension = new Dimension();
            materialDimension.setDimensionName("materialid");
            dimensions.add(materialDimension);
        }
        // When no field is set, params still receives an empty dimension list rather than none.
        params.setDimensions(dimensions);
    }

    /**
     * 构建通用维度成员筛选
     * @param dimensionInfo 维度信息
     * @return List<ModelFilterItem>
     */
    private static List<ModelFilterItem> buildDimMemberFilters(DimensionInfo dimensionInfo) {
        // The filter items come out in the order org, cost account, standard, group, material,
        // period, which differs from the dimension order in buildDimensions. Single ids use EQUAL
        // and id lists use IN, and every item keeps its bracket counts at zero.
        List<ModelFilterItem> filters = new ArrayList<>(5);
        Long calOrg = dimensionInfo.getCalOrg();
        if (calOrg != null) {
            ModelFilterItem orgInFilterItem = new ModelFilterItem();
            orgInFilterItem.setFieldName("calorgid");
            orgInFilterItem.setLeftBrackets(0);
            orgInFilterItem.setCompareOp(ModelFilterItem.CompareOp.EQUAL);
            // The Long id becomes its decimal string; for example, 5 is sent as "5".
            orgInFilterItem.setValue(String.valueOf(calOrg));
            orgInFilterItem.setRightBrackets(0);
            filters.add(orgInFilterItem);
        }
        
        Long costAccount = dimensionInfo.getCostAccount();
        if (costAccount != null) {
            ModelFilterItem costAccountInFilterItem = new ModelFilterItem();
            costAccountInFilterItem.setFieldName("costaccountid");
            costAccountInFilterItem.setLeftBrackets(0);
            costAccountInFilterItem.setCompareOp(ModelFilterItem.CompareOp.EQUAL);
            costAccountInFilterItem.setValue(String.valueOf(costAccount));
            costAccountInFilterItem.setRightBrackets(0);
            filters.add(costAccountInFilterItem);
        }
        Long materialStandard = dimensionInfo.getMaterialGroupStandard();
        if (materialStandard != null) {
            ModelFilterItem standardInFilterItem = new ModelFilterItem();
            standardInFilterItem.setFieldName("standardid");
            standardInFilterItem.setLeftBrackets(0);
            standardInFilterItem.setCompareOp(ModelFilterItem.CompareOp.EQUAL);
            standardInFilterItem.setValue(String.valueOf(materialStandard));
            standardInFilterItem.setRightBrackets(0);
            filters.add(standardInFilterItem);
        }
        List<Long> materialGroup = dimensionInfo.getMaterialGroup();
        if (materialGroup != null && !materialGroup.isEmpty()) {
            // List ids are converted one by one to strings and then serialized as a JSON array;
            // for example, [101, 102] becomes the value ["101","102"] for the IN comparison.
            List<String> collect = materialGroup.stream().map(Objects::toString).collect(Collectors.toList());
            ModelFilterItem groupInFilterItem = new ModelFilterItem();
            groupInFilterItem.setFieldName("groupid");
            groupInFilterItem.setLeftBrackets(0);
            groupInFilterItem.setCompareOp(ModelFilterItem.CompareOp.IN);
            groupInFilterItem.setValue(JSON.toJSONString(collect));
            groupInFilterItem.setRightBrackets(0);
            filters.add(groupInFilterItem);
        }
        List<Long> material = dimensionInfo.getMaterial();
        if (material != null && !material.isEmpty()) {
            List<String> collect = material.stream().map(Objects::toString).collect(Collectors.toList());
            ModelFilterItem materialInFilterItem = new ModelFilterItem();
            materialInFilterItem.setFieldName("materialid");
            materialInFilterItem.setLeftBrackets(0);
            materialInFilterItem.setCompareOp(ModelFilterItem.CompareOp.IN);
            materialInFilterItem.setValue(JSON.toJSONString(collect));
            materialInFilterItem.setRightBrackets(0);
            filters.add(materialInFilterItem);
        }

        // Period is checked last, so when it is set its IN item is always the final filter in the
        // list.
        List<Long> period = dimensionInfo.getPeriod();
        if (period != null && !period.isEmpty()) {
            List<String> collect = period.stream().map(Objects::toString).collect(Collectors.toList());
            ModelFilterItem periodInFilterItem = new ModelFilterItem();
            periodInFilterItem.setFieldName("periodid");
            periodInFilterItem.setLeftBrackets(0);
            periodInFilterItem.setCompareOp(ModelFilterItem.CompareOp.IN);
            periodInFilterItem.setValue(JSON.toJSONString(collect));
            periodInFilterItem.setRightBrackets(0);
            filters.add(periodInFilterItem);
        }
        return filters;
    }

    /**
     * 期间分析维度成员配置
     * @param params 请求参数
     * @param dimensionInfo 维度信息
     */
    private static void buildPeriodDimensions(QueryMetricParams params, DimensionInfo dimensionInfo) {
        // 维度
        List<Dimension> dimensions = new ArrayList<>(5);
        // Only org and period become dimensions, so rows are split by period alone.
        Long calOrg = dimensionInfo.getCalOrg();
        if (calOrg != null) {
            Dimension orgDimension = new Dimension();
            orgDimension.setDimensionName("calorgid");
            dimensions.add(orgDimension);
        }
        List<Long> period = dimensionInfo.getPeriod();
        if (period != null && !period.isEmpty()) {
            Dimension periodDimension = new Dimension();
            periodDimension.setDimensionName("periodid");
            dimensions.add(periodDimension);
        }
        params.setDimensions(dimensions);
    }

    /**
     * 期间分析组织和期间筛选
     * @param dimensionInfo 维度信息
     * @return List<ModelFilterItem>
     */
    private static List<ModelFilterItem> buildPeriodFilters(DimensionInfo dimensionInfo) {
        // Produces only the org EQUAL item and the period IN item, built exactly as the matching
        // branches in buildDimMemberFilters, in that order.
        List<ModelFilterItem> filters = new ArrayList<>(5);
        Long calOrg = dimensionInfo.getCalOrg();
        if (calOrg != null) {
            ModelFilterItem orgInFilterItem = new ModelFilterItem();
            orgInFilterItem.setFieldName("calorgid");
            orgInFilterItem.setLeftBrackets(0);
            orgInFilterItem.setCompareOp(ModelFilterItem.CompareOp.EQUAL);
            orgInFilterItem.setValue(String.valueOf(calOrg));
            orgInFilterItem.setRightBrackets(0);
            filters.add(orgInFilterItem);
        }
        List<Long> period = dimensionInfo.getPeriod();
        if (period != null && !period.isEmpty()) {
            // For example, periods [7, 8] give the IN value ["7","8"], and org 5 gives calorgid
            // EQUAL "5" ahead of it.
            List<String> collect = period.stream().map(Objects::toString).collect(Collectors.toList());
            ModelFilterItem periodInFilterItem = new ModelFilterItem();
            periodInFilterItem.setFieldName("periodid");
            periodInFilterItem.setLeftBrackets(0);
            periodInFilterItem.setCompareOp(ModelFilterItem.CompareOp.IN);
            periodInFilterItem.setValue(JSON.toJSONString(collect));
            periodInFilterItem.setRightBrackets(0);
            filters.add(periodInFilterItem);
        }
        return filters;
    }

    /**
     * 构建物料分析筛选参数
     * @param dimensionInfo 维度信息
     * @return List<ModelFilterItem>
     */
    private static List<ModelFilterItem> buildMaterialFilters(DimensionInfo dimensionInfo) {
        // Produces org EQUAL, standard EQUAL, group IN and material IN items in that order, each
        // present only when its field is set, using the same encoding as buildDimMemberFilters.
        List<ModelFilterItem> filters = new ArrayList<>(5);
        Long calOrg = dimensionInfo.getCalOrg();
        if (calOrg != null) {
            ModelFilterItem orgInFilterItem = new ModelFilterItem();
            orgInFilterItem.setFieldName("calorgid");
            orgInFilterItem.setLeftBrackets(0);
            orgInFilterItem.setCompareOp(ModelFilterItem.CompareOp.EQUAL);
            orgInFilterItem.setValue(String.valueOf(calOrg));
            orgInFilterItem.setRightBrackets(0);
            filters.add(orgInFilterItem);
        }

        // This builder leaves out cost account and period; the material query uses
        // buildDimMemberFilters.
        Long materialStandard = dimensionInfo.getMaterialGroupStandard();
        if (materialStandard != null) {
            ModelFilterItem standardInFilterItem = new ModelFilterItem();
            standardInFilterItem.setFieldName("standardid");
            standardInFilterItem.setLeftBrackets(0);
            standardInFilterItem.setCompareOp(ModelFilterItem.CompareOp.EQUAL);
            standardInFilterItem.setValue(String.valueOf(materialStandard));
            standardInFilterItem.setRightBrackets(0);
            filters.add(standardInFilterItem);
        }
        List<Long> materialGroup = dimensionInfo.getMaterialGroup();
        if (materialGroup != null && !materialGroup.isEmpty()) {
            List<String> collect = materialGroup.stream().map(Objects::toString).collect(Collectors.toList());
            ModelFilterItem groupInFilterItem = new ModelFilterItem();
            groupInFilterItem.setFieldName("groupid");
            groupInFilterItem.setLeftBrackets(0);
            groupInFilterItem.setCompareOp(ModelFilterItem.CompareOp.IN);
            groupInFilterItem.setValue(JSON.toJSONString(collect));
            groupInFilterItem.setRightBrackets(0);
            filters.add(groupInFilterItem);
        }

        List<Long> material = dimensionInfo.getMaterial();
        if (material != null && !material.isEmpty()) {
            // Material ids go through the same string-then-JSON path, so [9] becomes ["9"].
            List<String> collect = material.stream().map(Objects::toString).collect(Collectors.toList());
            ModelFilterItem materialInFilterItem = new ModelFilterItem();
            materialInFilterItem.setFieldName("materialid");
            materialInFilterItem.setLeftBrackets(0);
            materialInFilterItem.setCompareOp(ModelFilterItem.CompareOp.IN);
            materialInFilterItem.setValue(JSON.toJSONString(collect));
            materialInFilterItem.setRightBrackets(0);
            filters.add(materialInFilterItem);
        }
        return filters;
    }

    /**
     * 构建物料组分析维度参数
     * @param params 参数
     * @param dimensionInfo 维度信息
     */
    private static void buildMaterialGroupDimensions(QueryMetricParams params, DimensionInfo dimensionInfo) {
        List<Dimension> dimensions = new ArrayList<>(5);
        // groupid is the single dimension, so each returned row aggregates one material group,
        // whatever fields dimensionInfo holds.
        Dimension groupDimension = new Dimension();
        groupDimension.setDimensionName("groupid");
        dimensions.add(groupDimension);
        params.setDimensions(dimensions);
    }

    /**
     * 构建物料分析维度参数
     * @param params 参数
     * @param dimensionInfo 维度信息
     */
    private static void buildMaterialDimensions(QueryMetricParams params, DimensionInfo dimensionInfo) {
        List<Dimension> dimensions = new ArrayList<>(5);
        // The dimensions are added unconditionally in the order calorgid, standardid, groupid,
        // materialid, so each row is one material within its group, standard and org.
        Dimension orgDimension = new Dimension();
        orgDimension.setDimensionName("calorgid");
        dimensions.add(orgDimension);

        Dimension standardDimension = new Dimension();
        standardDimension.setDimensionName("standardid");
        dimensions.add(standardDimension);

        Dimension groupDimension = new Dimension();
        groupDimension.setDimensionName("groupid");
        dimensions.add(groupDimension);

        Dimension materialDimension = new Dimension();
        materialDimension.setDimensionName("materialid");
        dimensions.add(materialDimension);
        params.setDimensions(dimensions);
    }

    /**
     * qing_modeler 服务获取模型元数据
     * @param modelId 模型id
     * @return ModelMeta
     */
    private static ModelMeta getModelMeta(String modelId) {
        ApiResponse<ModelMeta> response;
        try {
            // This uses the same dispatch path as getMetricDataSetByParam but calls getModelMeta
            // with the model id as the only argument, and it casts the result to
            // ApiResponse<ModelMeta>.
            response = (ApiResponse<ModelMeta>) DispatchServiceHelper.invokeBOSService("qing_modeler", "QingModelerExternalService", "getModelMeta", new Object[]{modelId});
        } catch (Exception e) {
            throw new KDBizException(e.getMessage());
        }
        // Failure handling matches the metric query: a non-success code raises KDBizException with
        // the service message, and otherwise the metadata in getData is returned.
        if (ApiResponse.ApiCode.SUCCESS.getCode() != response.getCode()) {
            throw new KDBizException(response.getMessage());
        }
        return response.getData();
    }
}
