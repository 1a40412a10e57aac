/*
 * Carries the data for a stacked bar chart. One list of period labels is shared by several series,
 * and each series is keyed by name in barChartData. Each array is meant to line up by index with
 * periodAxis. The map and the arrays are kept by reference, and nothing checks their lengths.
 */
package kd.scmc.scmdi.common.entity;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class StackedBarChartInfo {
    private List<String> periodAxis;// 期间
    private Map<String, BigDecimal[]> barChartData;// 堆积图表数据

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



}
