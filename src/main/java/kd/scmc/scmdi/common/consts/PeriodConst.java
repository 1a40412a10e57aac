/*
 * Keys for the period selection fields: a begin date, the start, current and end periods, and the
 * period type.
 */
package kd.scmc.scmdi.common.consts;

public class PeriodConst {

    public static final String BEGIN_DATE = "begindate";    // 开始日期

    public static final String START_PERIOD = "startperiod";    // 开始期间

    public static final String CURRENT_PERIOD = "currentperiod";    // 当前期间

    public static final String END_PERIOD = "endperiod";    // 结束期间

    public static final String PERIOD_TYPE = "periodtype";    // 期间类型

}
