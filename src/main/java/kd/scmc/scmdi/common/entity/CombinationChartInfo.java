/*
 * Carries a combined bar and line chart: shared period labels plus named bar series and named line
 * series, each a BigDecimal array keyed by series name. Callers must keep every array aligned
 * index by index with periodAxis; nothing here checks lengths or whether either map is null.
 */
package kd.scmc.scmdi.common.entity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 销售成本&期末库存成本趋势图信息
 */
public class CombinationChartInfo {

    // 当前期间对应的期间数组
    private List<String> periodAxis;

    // 柱状图名称(库存成本、销售成本)
    private Map<String, BigDecimal[]> barChartData;

    // 折线图名称(周转天数)
    private Map<String, BigDecimal[]> lineChartData;

    public List<String> getPeriodAxis() {
        return periodAxis;
    }

    public void setPeriodAxis(List<String> periodAxis) {
        this.periodAxis = periodAxis;
    }

    public Map<String, BigDecimal[]> getBarChartData() {
        return barChartData;
    }

    public void setBarChartData(Map<String, BigDecimal[]> barChartData) {
        this.barChartData = barChartData;
    }

    public Map<String, BigDecimal[]> getLineChartData() {
        return lineChartData;
    }

    public void setLineChartData(Map<String, BigDecimal[]> lineChartData) {
        this.lineChartData = lineChartData;
    }
}
