package kd.scmc.scmdi.common.enums;

/**
 * 单据范围类型或者业务单据类型
 */
public enum BillRangeType {

    /**
     * 入库类型单据
     */
    BILLRANGE_IN,

    /**
     * 出库类型单据
     */
    BILLRANGE_OUT

}
