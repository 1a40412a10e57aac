/*
 * Holds per-material turnover and stock figures. It keeps the material with its group, sale and
 * average inventory amounts in both cost and quantity, the derived rate and days, the currency,
 * and a stock row made up of quantity, unit, base quantity, base unit, warehouse and location. All
 * fields are plain references with no validation and no derivation between them. Any consistency,
 * such as baseQty matching qty converted from unit to baseUnit, has to come from whoever fills the
 * object.
 */
package kd.scmc.scmdi.common.entity;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.DynamicObject;

public class MaterialItoInfo {
    private DynamicObject materialGroup;//物料分组
    private DynamicObject material;//物料
    /**
     * Sale and inventory values come in cost and quantity pairs. Only the cost fields appear on
     * MaterialGroupItoInfo, so a group-level total can be built from the cost values but not from
     * the quantities.
     */
    private BigDecimal saleCost;//销售成本
    private BigDecimal saleQty;//销售数量
    private BigDecimal inventoryCost;//平均库存成本
    private BigDecimal inventoryQty;//平均库存数量
    /**
     * These are not recomputed when the cost or quantity fields change. They are only as current
     * as the last setter call.
     */
    private BigDecimal turnRate;//周转率
    private BigDecimal turnDays;//周转天数
    private DynamicObject currency;//币种
    private DynamicObject baseUnit;//基本单位
    /**
     * The quantity is tied to unit and the base quantity to baseUnit. Mixing the two pairs when
     * summing rows gives totals in different units.
     */
    private BigDecimal qty;//数量
    private BigDecimal baseQty;//基本单位数量
    private DynamicObject unit;//单位
    /**
     * The warehouse and location are stored independently, so a location can be set without a
     * warehouse or one that does not belong to it; nothing here checks either case.
     */
    private DynamicObject warehouse;//仓库
    private DynamicObject location;//库位

    public DynamicObject getMaterialGroup() {
        return materialGroup;
    }

    public void setMaterialGroup(DynamicObject materialGroup) {
        this.materialGroup = materialGroup;
    }

    public DynamicObject getMaterial() {
        return material;
    }

    public void setMaterial(DynamicObject material) {
        this.material = material;
    }

    public BigDecimal getSaleCost() {
        return saleCost;
    }

    public void setSaleCost(BigDecimal saleCost) {
        this.saleCost = saleCost;
    }

    public BigDecimal getSaleQty() {
        return saleQty;
    }

    public void setSaleQty(BigDecimal saleQty) {
        this.saleQty = saleQty;
    }

    public BigDecimal getInventoryCost() {
        return inventoryCost;
    }

    public void setInventoryCost(BigDecimal inventoryCost) {
        this.inventoryCost = inventoryCost;
    }

    public BigDecimal getInventoryQty() {
        return inventoryQty;
    }

    public void setInventoryQty(BigDecimal inventoryQty) {
        this.inventoryQty = inventoryQty;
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

    public DynamicObject getBaseUnit() {
        return baseUnit;
    }

    public void setBaseUnit(DynamicObject baseUnit) {
        this.baseUnit = baseUnit;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public DynamicObject getUnit() {
        return unit;
    }

    public void setUnit(DynamicObject unit) {
        this.unit = unit;
    }

    public DynamicObject getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(DynamicObject warehouse) {
        this.warehouse = warehouse;
    }

    public DynamicObject getLocation() {
        return location;
    }

    public void setLocation(DynamicObject location) {
        this.location = location;
    }

    /**
     * The base quantity accessors come after the others, but they hold the field declared next to
     * qty.
     */
    public BigDecimal getBaseQty() {
        return baseQty;
    }

    public void setBaseQty(BigDecimal baseQty) {
        this.baseQty = baseQty;
    }
}
