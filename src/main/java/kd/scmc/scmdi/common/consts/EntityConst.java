/*
 * Holds the string identifiers for the inventory turnover analysis entities and for the accounting
 * period and period type records, so callers share one spelling.
 */
package kd.scmc.scmdi.common.consts;

public class EntityConst {

    public static final String ITO_ANALYSIS = "scmdi_itoanalysis";            // 库存周转率分析

    public static final String ITO_MATERIAL_GROUP = "scmdi_ito_materialgroup";   // 库存周转率分析_物料维度

    public static final String ITO_MATERIAL = "scmdi_ito_material";   // 库存周转率分析_存货维度
    
    public static final String BD_PERIOD= "bd_period";   // 会计期间

    public static final String BD_PERIOD_TYPE = "bd_period_type";   // 会计期间类型

}
