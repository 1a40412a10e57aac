/*
 * Keys for the stock age analysis settings: display switches for class sums, the summary level and
 * the stock unit; two entry grids; bill type, business type and inventory transaction entries; age
 * grouping by interval days; and from/to ranges for warehouse, location and material number under
 * an inventory org.
 */
package kd.scmc.scmdi.common.consts;

public class InvBillAgeConst {
    public static final String AGE_ANALYSIS = "ageanalysis";    // 库龄分析
    public static final String DISPLAY_CLASS_SUM = "displayclasssum";    // 显示分类汇总
    public static final String DISPLAY_SUM = "displaysum";    // 显示汇总层
    public static final String DISPLAY_INV_UNIT = "displayinvunit";    // 显示库存单位
    /**
     * ENTRY_ONE and ENTRY_TWO carry the same note, so only the key strings entry1 and entry2 tell
     * the two entries apart.
     */
    public static final String ENTRY_ONE = "entry1";    // 分录
    public static final String ENTRY_TWO = "entry2";    // 分录
    public static final String BILL_TYPE_ENTRY = "billtypeentry";    // 单据类型
    public static final String BIZ_TYPE_ENTRY = "biztypeentry";    // 业务类型
    public static final String INV_SCHEME_ENTRY = "invschemeentry";    // 库存事务
    public static final String INV_AGE_GROUP = "invagegroup";    // 库存账龄分组
    public static final String INTERVAL_DAYS = "intervaldays";    // 区间天数
    public static final String ORGHEAD = "orghead";    // 库存组织
    public static final String WAREHOUSEFROM = "warehousefrom";    // 仓库从
    public static final String WAREHOUSETO = "warehouseto";    // 仓库到
    public static final String LOCATIONFROM = "locationfrom";    // 库位从
    public static final String LOCATIONTO = "locationto";    // 库位到
    public static final String MATERIALNUMBERFROM = "materialnumberfrom";    // 存货编码从
    public static final String MATERIALNUMBERTO = "materialnumberto";    // 存货编码到
}
