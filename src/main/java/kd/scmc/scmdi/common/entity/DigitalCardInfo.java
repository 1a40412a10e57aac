/*
 * Holds the figures for four metric cards: stock turnover, turnover days, sales cost and inventory
 * cost. Each metric has a value, year-over-year and period-over-period comparisons, and the rates
 * of those comparisons. The class is a plain holder of twenty BigDecimal fields, each with a
 * getter and a setter. It computes nothing, so the caller must work out every figure and every
 * rate before setting it.
 */
package kd.scmc.scmdi.common.entity;

import java.math.BigDecimal;

// 数值卡片信息DTO
public class DigitalCardInfo {

    /**
     * Every field starts null, so a card whose figure was never set reads back null rather than
     * zero; readers must handle that before arithmetic or display.
     */
    private BigDecimal stockTurnOver; // 存货周转率
    /**
     * A comparison value and its rate are separate fields with no link between them; setting
     * stockTurnOverYOY leaves stockTurnOverYOYRate unchanged, so a caller must set both to keep
     * them consistent.
     */
    private BigDecimal stockTurnOverYOY; // 存货周转率-同比
    private BigDecimal stockTurnOverYOYRate; // 存货周转率-同比率
    private BigDecimal stockTurnOverQOQ; // 存货周转率-环比
    private BigDecimal stockTurnOverQOQRate; // 存货周转率-环比率

    /**
     * Turnover days follow the same five-field pattern as stock turnover; no relation between the
     * two, such as days derived from the rate, is computed or checked here.
     */
    private BigDecimal turnOverDay; // 周转天数
    private BigDecimal turnOverDayYOY; // 周转天数-同比
    private BigDecimal turnOverDayYOYRate;  // 周转天数-同比率
    private BigDecimal turnOverDayQOQ; // 周转天数-环比
    private BigDecimal turnOverDayQOQRate; // 周转天数-环比率

    private BigDecimal saleCost; // 销售成本
    private BigDecimal saleCostYOY; // 销售成本-同比
    private BigDecimal saleCostYOYRate; // 销售成本-同比率
    private BigDecimal saleCostQOQ; // 销售成本-环比
    private BigDecimal saleCostQOQRate; // 销售成本-环比率

    /**
     * The four card groups line up with the ITO_, TD_, SALE_COST_ and INV_COST_ key sets in
     * ItoConst, which name current, yoy and qoq values but have no key for the rates.
     */
    private BigDecimal invCost; // 库存成本
    private BigDecimal invCostYOY; // 库存成本-同比
    private BigDecimal invCostYOYRate; // 库存成本-同比率
    private BigDecimal invCostQOQ; // 库存成本-环比
    private BigDecimal invCostQOQRate; // 库存成本-环比率

    public BigDecimal getStockTurnOver() {
        return stockTurnOver;
    }

    public void setStockTurnOver(BigDecimal stockTurnOver) {
        this.stockTurnOver = stockTurnOver;
    }

    public BigDecimal getStockTurnOverYOY() {
        return stockTurnOverYOY;
    }

    public void setStockTurnOverYOY(BigDecimal stockTurnOverYOY) {
        this.stockTurnOverYOY = stockTurnOverYOY;
    }

    public BigDecimal getStockTurnOverQOQ() {
        return stockTurnOverQOQ;
    }

    public void setStockTurnOverQOQ(BigDecimal stockTurnOverQOQ) {
        this.stockTurnOverQOQ = stockTurnOverQOQ;
    }

    public BigDecimal getTurnOverDay() {
        return turnOverDay;
    }

    public void setTurnOverDay(BigDecimal turnOverDay) {
        this.turnOverDay = turnOverDay;
    }

    public BigDecimal getTurnOverDayYOY() {
        return turnOverDayYOY;
    }

    public void setTurnOverDayYOY(BigDecimal turnOverDayYOY) {
        this.turnOverDayYOY = turnOverDayYOY;
    }

    public BigDecimal getTurnOverDayQOQ() {
        return turnOverDayQOQ;
    }

    public void setTurnOverDayQOQ(BigDecimal turnOverDayQOQ) {
        this.turnOverDayQOQ = turnOverDayQOQ;
    }

    public BigDecimal getSaleCost() {
        return saleCost;
    }

    public void setSaleCost(BigDecimal saleCost) {
        this.saleCost = saleCost;
    }

    public BigDecimal getSaleCostYOY() {
        return saleCostYOY;
    }

    public void setSaleCostYOY(BigDecimal saleCostYOY) {
        this.saleCostYOY = saleCostYOY;
    }

    public BigDecimal getSaleCostQOQ() {
        return saleCostQOQ;
    }

    public void setSaleCostQOQ(BigDecimal saleCostQOQ) {
        this.saleCostQOQ = saleCostQOQ;
    }

    public BigDecimal getInvCost() {
        return invCost;
    }

    public void setInvCost(BigDecimal invCost) {
        this.invCost = invCost;
    }

    public BigDecimal getInvCostYOY() {
        return invCostYOY;
    }

    public void setInvCostYOY(BigDecimal invCostYOY) {
        this.invCostYOY = invCostYOY;
    }

    public BigDecimal getInvCostQOQ() {
        return invCostQOQ;
    }

    public void setInvCostQOQ(BigDecimal invCostQOQ) {
        this.invCostQOQ = invCostQOQ;
    }

    /**
     * The rate accessors come after the plain value accessors but behave the same way: each
     * returns exactly the BigDecimal last set, with no scaling or rounding.
     */
    public BigDecimal getStockTurnOverYOYRate() {
        return stockTurnOverYOYRate;
    }

    public void setStockTurnOverYOYRate(BigDecimal stockTurnOverYOYRate) {
        this.stockTurnOverYOYRate = stockTurnOverYOYRate;
    }

    public BigDecimal getStockTurnOverQOQRate() {
        return stockTurnOverQOQRate;
    }

    public void setStockTurnOverQOQRate(BigDecimal stockTurnOverQOQRate) {
        this.stockTurnOverQOQRate = stockTurnOverQOQRate;
    }

    public BigDecimal getTurnOverDayYOYRate() {
        return turnOverDayYOYRate;
    }

    public void setTurnOverDayYOYRate(BigDecimal turnOverDayYOYRate) {
        this.turnOverDayYOYRate = turnOverDayYOYRate;
    }

    public BigDecimal getTurnOverDayQOQRate() {
        return turnOverDayQOQRate;
    }

    public void setTurnOverDayQOQRate(BigDecimal turnOverDayQOQRate) {
        this.turnOverDayQOQRate = turnOverDayQOQRate;
    }

    public BigDecimal getSaleCostYOYRate() {
        return saleCostYOYRate;
    }

    public void setSaleCostYOYRate(BigDecimal saleCostYOYRate) {
        this.saleCostYOYRate = saleCostYOYRate;
    }

    public BigDecimal getSaleCostQOQRate() {
        return saleCostQOQRate;
    }

    public void setSaleCostQOQRate(BigDecimal saleCostQOQRate) {
        this.saleCostQOQRate = saleCostQOQRate;
    }

    public BigDecimal getInvCostYOYRate() {
        return invCostYOYRate;
    }

    public void setInvCostYOYRate(BigDecimal invCostYOYRate) {
        this.invCostYOYRate = invCostYOYRate;
    }

    public BigDecimal getInvCostQOQRate() {
        return invCostQOQRate;
    }

    public void setInvCostQOQRate(BigDecimal invCostQOQRate) {
        this.invCostQOQRate = invCostQOQRate;
    }
}
