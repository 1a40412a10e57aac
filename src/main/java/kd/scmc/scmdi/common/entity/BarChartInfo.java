/*
 * Carries one bar series: the axis labels, a series name and one value per label. Nothing checks
 * that periodAxis and barChartData have equal length, so callers must keep index i of both
 * aligned.
 */
package kd.scmc.scmdi.common.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 物料分组存货周转率柱状图信息
 */
public class BarChartInfo {

    // 当前期间对应的期间数组
    private List<String> periodAxis;

    // 柱状图名称(存货周转率)
    private String barChartName;

    // 当前期间对应的存货周转率数组
    private BigDecimal[] barChartData;

    public List<String> getPeriodAxis() {
        return periodAxis;
    }

    public void setPeriodAxis(List<String> periodAxis) {
        this.periodAxis = periodAxis;
    }

    public String getBarChartName() {
        return barChartName;
    }

    public void setBarChartName(String barChartName) {
        this.barChartName = barChartName;
    }

    public BigDecimal[] getBarChartData() {
        return barChartData;
    }

    /**
     * The array itself is stored, not copied, so later edits by the caller show up here.
     */
    public void setBarChartData(BigDecimal[] barChartData) {
        this.barChartData = barChartData;
    }
}
