/*
 * Carries the data for one line chart: the labels for the period axis, the series name and one
 * array of values. Each value in firstLineChartData is meant to line up by index with the label at
 * the same position in periodAxis.
 */
package kd.scmc.scmdi.common.entity;

import java.math.BigDecimal;
import java.util.List;

/**
 * 折线图数据对象类
 */
public class LineChartInfo {
    private List<String> periodAxis;// 期间
    private String firstLineChartName;// 图表1名称
    /**
     * The array is stored and returned by reference. Nothing checks that its length matches the
     * size of periodAxis or that its elements are non-null.
     */
    private  BigDecimal[] firstLineChartData; // 图表1数据

    public List<String> getPeriodAxis() {
        return periodAxis;
    }

    public void setPeriodAxis(List<String> periodAxis) {
        this.periodAxis = periodAxis;
    }

    public String getFirstLineChartName() {
        return firstLineChartName;
    }

    public void setFirstLineChartName(String firstLineChartName) {
        this.firstLineChartName = firstLineChartName;
    }

    public BigDecimal[] getFirstLineChartData() {
        return firstLineChartData;
    }

    public void setFirstLineChartData(BigDecimal[] firstLineChartData) {
        this.firstLineChartData = firstLineChartData;
    }
}
