/*
 * Mutable holder for one row of index figures. Seven Long keys (calculation org, cost account,
 * period, material, material group, base unit, currency) sit beside four BigDecimal measures.
 * Every field starts as null and each setter just overwrites it, so a reader cannot tell an unset
 * field from one set to null. Nothing here computes turnRate or turnDays from saleCost and
 * inventoryCost; whoever fills the object must set all of them.
 */
package kd.scmc.scmdi.common.entity;

import java.math.BigDecimal;

/**
 * 指标数据对象类
 */
public class IndexDataInfo {
    /**
     * The Long fields hold raw values, not loaded objects, so comparing or grouping rows means
     * comparing these numbers with equals rather than ==.
     */
    private Long calOrg;
    private Long costAccount;
    private Long period;
    private Long material;
    private Long materialGroup;
    private Long baseUnit;
    /**
     * The cost amounts are kept as BigDecimal and stored exactly as given, with no scale or
     * rounding applied here.
     */
    private BigDecimal saleCost;
    private BigDecimal inventoryCost;
    private Long currency;
    /**
     * The turnover figures are independent fields; changing saleCost or inventoryCost later does
     * not update them.
     */
    private BigDecimal turnRate;
    private BigDecimal turnDays;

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

    public Long getPeriod() {
        return period;
    }

    public void setPeriod(Long period) {
        this.period = period;
    }

    public Long getMaterial() {
        return material;
    }

    public void setMaterial(Long material) {
        this.material = material;
    }

    public Long getMaterialGroup() {
        return materialGroup;
    }

    public void setMaterialGroup(Long materialGroup) {
        this.materialGroup = materialGroup;
    }

    public Long getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(Long baseUnit) {
        this.baseUnit = baseUnit;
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

    public Long getCurrency() {
        return currency;
    }

    public void setCurrency(Long currency) {
        this.currency = currency;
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



}
