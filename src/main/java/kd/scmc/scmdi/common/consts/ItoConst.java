/*
 * Shared string keys for the inventory turnover screens: filter fields such as the cost account
 * and the material group range, the chart controls, the multi-dimensional card values, and the
 * stock age header and entry fields. Each key is a bare string, so a caller finds a field or
 * control only when the value matches the key it is looked up by.
 */
package kd.scmc.scmdi.common.consts;

public class ItoConst {

    /**
     * The bar chart key is histogramchartap, so lookups of the chart must use this value, not the
     * constant's name.
     */
    public static final String MATERIAL_GROUP_ITO_BAR_CHART = "histogramchartap";   // 物料分组存货周转对比柱状图

    public static final String MATERIAL_GROUP_STANDARD = "materialgroupstandard";    // 物料分组标准

    public static final String COST_ACCOUNT = "costaccount";    // 成本账簿

    /**
     * This is the lower end of the material group range and pairs with MATERIAL_GROUP_TO; its key
     * string is mulmaterialgroup.
     */
    public static final String MATERIAL_GROUP_FROM = "mulmaterialgroup";    // 物料分组从

    public static final String MATERIAL_GROUP_TO = "materialgroupto";    // 物料分组到

    public static final String MATERIAL_GROUP = "materialgroup";    // 物料分组
    
    public static final String SALE_COST = "salecost";    // 销售成本
    
    public static final String INV_COST = "inventorycost";    // 库存成本

    public static final String TURN_RATE = "turnrate";    // 周转率
    
    public static final String TURN_DAYS = "turndays";    // 周转天数
    
    // 存货周转率多维分析
    public static final String CURRENCY = "currency";  // 币别
    /**
     * Each of the four metrics has three keys built the same way: a current value and matching
     * _yoy and _qoq keys.
     */
    public static final String ITO_CURRENT_VALUE = "itocurrentvalue";
    public static final String ITO_YOY = "ito_yoy";
    public static final String ITO_QOQ = "ito_qoq";
    // 周转天数
    public static final String TD_CURRENT_VALUE = "tdcurrentvalue";
    public static final String TD_YOY = "td_yoy";
    public static final String TD_QOQ = "td_qoq";
    // 销售成本
    public static final String SALE_COST_CURRENT_VALUE = "salecostcurrentvalue";
    public static final String SALE_COST_YOY = "salecost_yoy";
    public static final String SALE_COST_QOQ = "salecost_qoq";
    // 库存成本
    public static final String INV_COST_CURRENT_VALUE = "invcostcurrentvalue";
    public static final String INV_COST_YOY = "invcost_yoy";
    public static final String INV_COST_QOQ = "invcost_qoq";
    // 销售成本&库存成本趋势表
    public static final String SALE_INV_COST_CHART = "customchartap";


    // 库龄分析表头
    public static final String AGE_VAL = "ageval";    // 账龄
    public static final String AGE_ENTRY = "ageentry";    // 账龄分录
    public static final String AGE_NAME = "agename";    // 账龄分组
    public static final String MATERIAL = "material";    // 存货
    
    public static final String SALE_QTY = "saleqty";    // 销售数量
    public static final String INV_QTY = "inventoryqty";    // 库存数量
    public static final String BASE_UNIT = "baseunit";    // 基本单位
    public static final String MATERIAL_NUM = "materialnum";    // 存货编码
    
    public static final String WAREHOUSE = "warehouse";    // 仓库
    public static final String LOCATION = "location";    // 库位
    public static final String QTY = "qty";    // 数量
    public static final String BASE_QTY = "baseqty";    // 基本数量
    public static final String UNIT = "unit";    // 单位
    /**
     * The key string is donothing, although the note reads as view details.
     */
    public static final String DETAIL = "donothing";    // 查看明细
    public static final String GROUP = "group";    // 归集

}
