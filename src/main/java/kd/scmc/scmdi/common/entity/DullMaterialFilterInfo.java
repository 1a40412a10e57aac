/*
 * Carries the filter chosen for dull material analysis, keeping the selected records themselves as
 * DynamicObject values rather than their ids. It also holds the end dates, the dull days and type,
 * and the model names to query with. It is a plain holder: each getter returns the exact object
 * last set, with no copy, so a change a caller makes to a returned list, map or collection is seen
 * by every other reader.
 */
package kd.scmc.scmdi.common.entity;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

// 呆滞料筛选信息DTO
public class DullMaterialFilterInfo {

    private DynamicObject calOrg; // 核算组织

    private DynamicObject costAccount; // 成本账簿

    private DynamicObject materialGroupStandard; // 物料分组标准

    private List<Date> endDateColl; // 结束日期

    /**
     * Periods are kept in a map from an Object key to the period record; the key type is not fixed
     * here, so readers must look up with the same kind of key the writer used.
     */
    private Map<Object, DynamicObject> period; // 会计期间

    /**
     * The lower bound holds a whole collection while materialGroupTo holds one record, so the two
     * ends of the range have different shapes and must be read differently.
     */
    private DynamicObjectCollection materialGroupFrom; // 物料分组从

    private DynamicObject materialGroupTo; // 物料分组到

    private DynamicObjectCollection material; // 物料

    /**
     * This is a boxed Integer, so it is null until set; unboxing it before it is set would throw a
     * NullPointerException.
     */
    private Integer dullDays; // 呆滞天数

    private String dullType; // 呆滞类型

    /**
     * These three model names are plain strings with no check that they name anything; the same
     * three fields also exist on FilterConditionInfo.
     */
    private String metricModelWithGroup; // 度量模型(带物料分组)

    private String saleCostTableModel; // 销售成本表分录模型

    private String invCostTableModel; // 库存成本表分录模型

    public DynamicObject getCostAccount() {
        return costAccount;
    }

    public void setCostAccount(DynamicObject costAccount) {
        this.costAccount = costAccount;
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

    public String getMetricModelWithGroup() {
        return metricModelWithGroup;
    }

    public void setMetricModelWithGroup(String metricModelWithGroup) {
        this.metricModelWithGroup = metricModelWithGroup;
    }

    public DynamicObject getCalOrg() {
        return calOrg;
    }

    public void setCalOrg(DynamicObject calOrg) {
        this.calOrg = calOrg;
    }

    public DynamicObject getMaterialGroupStandard() {
        return materialGroupStandard;
    }

    public void setMaterialGroupStandard(DynamicObject materialGroupStandard) {
        this.materialGroupStandard = materialGroupStandard;
    }

    public List<Date> getEndDateColl() {
        return endDateColl;
    }

    public void setEndDateColl(List<Date> endDateColl) {
        this.endDateColl = endDateColl;
    }

    public DynamicObjectCollection getMaterialGroupFrom() {
        return materialGroupFrom;
    }

    public void setMaterialGroupFrom(DynamicObjectCollection materialGroupFrom) {
        this.materialGroupFrom = materialGroupFrom;
    }

    public DynamicObject getMaterialGroupTo() {
        return materialGroupTo;
    }

    public void setMaterialGroupTo(DynamicObject materialGroupTo) {
        this.materialGroupTo = materialGroupTo;
    }

    public DynamicObjectCollection getMaterial() {
        return material;
    }

    public void setMaterial(DynamicObjectCollection material) {
        this.material = material;
    }

    public Integer getDullDays() {
        return dullDays;
    }

    public void setDullDays(Integer dullDays) {
        this.dullDays = dullDays;
    }

    public String getDullType() {
        return dullType;
    }

    public void setDullType(String dullType) {
        this.dullType = dullType;
    }

    public Map<Object, DynamicObject> getPeriod() {
        return period;
    }

    public void setPeriod(Map<Object, DynamicObject> period) {
        this.period = period;
    }
}
