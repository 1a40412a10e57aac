/*
 * Holds the turnover results for one material group: the group, sale cost, average inventory cost,
 * turnover rate, turnover days and currency. Every field is set independently and none is derived
 * here, so the caller must keep the rate and days consistent with the two cost figures.
 */
package kd.scmc.scmdi.common.entity;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public class MaterialGroupItoInfo {
    /**
     * The group and the currency are DynamicObject references, stored as given, so later changes
     * to those objects show through this holder.
     */
    private DynamicObject materialGroup;//物料分组
    private BigDecimal saleCost;//销售成本
    private BigDecimal inventoryCost;//平均库存成本
    /**
     * The rate and the days are both supplied from outside. Setting only one of them leaves the
     * other null.
     */
    private BigDecimal turnRate;//周转率
    private BigDecimal turnDays;//周转天数
    private DynamicObject currency;//币种

    public DynamicObject getMaterialGroup() {
        return materialGroup;
    }

    public void setMaterialGroup(DynamicObject materialGroup) {
        this.materialGroup = materialGroup;
    }

    public BigDecimal getSaleCost() {
        return saleCost;
    }

    public void setSaleCost(BigDecimal saleCost) {
        this.saleCost = saleCost;
    }

    public BigDecimal getInventoryCost() {
        return inventoryCost;
    }

    public void setInventoryCost(BigDecimal inventoryCost) {
        this.inventoryCost = inventoryCost;
    }

    public BigDecimal getTurnRate() {
        return turnRate;
    }

    public void setTurnRate(BigDecimal turnRate) {
        this.turnRate = turnRate;
    }

    public BigDecimal getTurnDays() {
        return turnDays;
    }

    public void setTurnDays(BigDecimal turnDays) {
        this.turnDays = turnDays;
    }

    public DynamicObject getCurrency() {
        return currency;
    }

    public void setCurrency(DynamicObject currency) {
        this.currency = currency;
    }
}
