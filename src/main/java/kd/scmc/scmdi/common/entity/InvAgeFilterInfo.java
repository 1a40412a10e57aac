/*
 * Holds the filter choices for the drag-and-drop inventory age analysis. It groups the calculation
 * org, grouping standard, cutoff date, material group range, selected materials, interval days and
 * age buckets so they can be passed around as one object. Setters assign references and getters
 * return the same references. A caller that edits a returned collection, list or Date therefore
 * changes the state this object holds. No field is checked or defaulted, so each may be null.
 */
package kd.scmc.scmdi.common.entity;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * 库龄分析拖拉拽过滤对象类
 */
public class InvAgeFilterInfo {
    private DynamicObject calOrg;//核算组织
    private DynamicObject materialGroupStandard;//物料分组标准
    private Date endDate;//截止日期
    /**
     * The range start is a collection of several groups, while the range end is a single object. A
     * caller building the range has to handle the two types differently.
     */
    private DynamicObjectCollection materialGroupFrom;//物料分组
    private DynamicObject materialGroupTo;//物料分组
    private DynamicObjectCollection material;//物料
    /**
     * The interval is kept as text and nothing here parses or checks it. Turning it into a number,
     * and handling an empty or non-numeric value, falls to the code that reads it.
     */
    private String intervalDays;//区间天数
    /**
     * The list is stored as passed and is not copied, so its order and any duplicates stay exactly
     * as the caller built them.
     */
    private List<String> invAgeGroup;//库龄段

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

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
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

    public String getIntervalDays() {
        return intervalDays;
    }

    public void setIntervalDays(String intervalDays) {
        this.intervalDays = intervalDays;
    }

    public List<String> getInvAgeGroup() {
        return invAgeGroup;
    }

    public void setInvAgeGroup(List<String> invAgeGroup) {
        this.invAgeGroup = invAgeGroup;
    }
}
