/*
 * Carries the resolved filter for the turnover queries as ids. It covers the accounting org, cost
 * account and material group standard, the current periods with their names, the year-over-year
 * and period-over-period comparison periods, material groups and materials, plus the model names
 * the query runs against. It has every field of DimensionInfo plus the period names, comparison
 * periods and model names, and like it only stores and returns references.
 */
package kd.scmc.scmdi.common.entity;

import java.util.List;

/**
 * 过滤条件DTO
 */
public class FilterConditionInfo {

    private Long calOrg;    // 核算组织

    private Long costAccount;    // 成本账簿

    /**
     * period, periodName, yoyPeriod and qoqPeriod are separate lists with no check that they share
     * a length or order; a caller pairing period i with periodName i must fill them in step.
     */
    private List<Long> period;    // 会计期间

    private List<String> periodName;    // 会计期间名称

    private List<Long> yoyPeriod;    // 同比 会计期间

    private List<Long> qoqPeriod;    // 环比 会计期间

    /**
     * Boxed Long ids start null, so a filter built without one reads null, and unboxing it would
     * throw.
     */
    private Long materialGroupStandard;    // 物料分组标准

    private List<Long> materialGroup;    // 物料分组

    private List<Long> material;    // 存货

    /**
     * There are two metric model names, one with material group and one without; the caller
     * decides which one a query reads.
     */
    private String metricModelWithGroup; // 度量模型(带物料分组)

    private String metricModel; // 度量模型

    private String saleCostTableModel; // 销售成本表分录模型

    private String invCostTableModel; // 库存成本表分录模型

    public Long getCalOrg() {
        return calOrg;
    }

    public void setCalOrg(Long calOrg) {
        this.calOrg = calOrg;
    }

    public Long getCostAccount() {
        return costAccount;
    }

    public void setCostAccount(Long costAccount) {
        this.costAccount = costAccount;
    }

    public List<Long> getPeriod() {
        return period;
    }

    public void setPeriod(List<Long> period) {
        this.period = period;
    }

    public List<Long> getYoyPeriod() {
        return yoyPeriod;
    }

    public void setYoyPeriod(List<Long> yoyPeriod) {
        this.yoyPeriod = yoyPeriod;
    }

    public List<Long> getQoqPeriod() {
        return qoqPeriod;
    }

    public void setQoqPeriod(List<Long> qoqPeriod) {
        this.qoqPeriod = qoqPeriod;
    }

    public Long getMaterialGroupStandard() {
        return materialGroupStandard;
    }

    public void setMaterialGroupStandard(Long materialGroupStandard) {
        this.materialGroupStandard = materialGroupStandard;
    }

    public List<Long> getMaterialGroup() {
        return materialGroup;
    }

    public void setMaterialGroup(List<Long> materialGroup) {
        this.materialGroup = materialGroup;
    }

    public List<Long> getMaterial() {
        return material;
    }

    public void setMaterial(List<Long> material) {
        this.material = material;
    }

    public List<String> getPeriodName() {
        return periodName;
    }

    public void setPeriodName(List<String> periodName) {
        this.periodName = periodName;
    }

    public String getMetricModelWithGroup() {
        return metricModelWithGroup;
    }

    public void setMetricModelWithGroup(String metricModelWithGroup) {
        this.metricModelWithGroup = metricModelWithGroup;
    }

    public String getMetricModel() {
        return metricModel;
    }

    public void setMetricModel(String metricModel) {
        this.metricModel = metricModel;
    }

    public String getSaleCostTableModel() {
        return saleCostTableModel;
    }

    public void setSaleCostTableModel(String saleCostTableModel) {
        this.saleCostTableModel = saleCostTableModel;
    }

    public String getInvCostTableModel() {
        return invCostTableModel;
    }

    public void setInvCostTableModel(String invCostTableModel) {
        this.invCostTableModel = invCostTableModel;
    }
}
