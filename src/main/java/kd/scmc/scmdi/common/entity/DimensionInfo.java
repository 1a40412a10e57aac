/*
 * Holds the chosen analysis dimensions as ids. The accounting org, cost account and material group
 * standard are single Long ids, while periods, material groups and materials are Long lists. The
 * class only stores what callers set, and every field starts null.
 */
package kd.scmc.scmdi.common.entity;

import java.util.List;

/**
 * 维度信息DTO
 */
public class DimensionInfo {

    private Long calOrg;    // 核算组织

    private Long costAccount;    // 成本账簿

    /**
     * Lists are stored and returned as the same object, not copied, so a change made through one
     * reference is seen by every holder of it.
     */
    private List<Long> period;    // 会计期间

    private Long materialGroupStandard;    // 物料分组标准

    private List<Long> materialGroup;    // 物料分组

    private List<Long> material;    // 存货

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

}
