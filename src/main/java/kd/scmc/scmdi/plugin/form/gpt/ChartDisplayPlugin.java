/*
 * After data binding, the form fills a turnover card, a history line chart and a hyperlink, all
 * from values fixed in the code. buildDigitalCard writes the figure and its year-over-year rate
 * into two labels. It then uses setIconVisible to show either the increase icon or the decrease
 * icon, together with a third control, according to the sign of the rate. buildChart pairs the six
 * category labels from getPeriodAxis with the six values from getLineChartData by position. setUrl
 * points a hyperlink at a list page whose address starts with the domain.contextUrl system
 * property.
 */
package kd.scmc.scmdi.plugin.form.gpt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.LineSeries;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.control.Hyperlink;
import kd.bos.form.control.Label;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * @description: 图表展示
 **/
public class ChartDisplayPlugin extends AbstractFormPlugin {

    private static final Log LOG = LogFactory.getLog(ChartDisplayPlugin.class);

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // These are fixed sample values: 100 is shown as "100", and the rate 12 is shown as "12"
        // with the increase icon.
        buildDigitalCard(new BigDecimal("100"),new BigDecimal("12"));
        buildChart();
        setUrl();
    }

    private void setUrl(){
        String domainUrl = System.getProperty("domain.contextUrl");
        String formId = "scmdi_wwb_list";
        // The query opens the bos_list form with billFormId set to scmdi_wwb_list.
        String url = domainUrl + "?formId=bos_list&billFormId=" + formId + "&type=list";
        Hyperlink hyperlink = (Hyperlink) this.getView().getControl("hyperlinkap");
        hyperlink.setUrl(url);
    }

    private void buildDigitalCard(BigDecimal ito,BigDecimal itoYOYRate){
        //设置需要显示的字段
        Label itoLabel = (Label) this.getView().getControl("ito");
        Label itoYoy = (Label) this.getView().getControl("ito_yoy");

        // toPlainString avoids exponent notation, so a value such as 1E+2 shows as "100"; a null
        // value shows a dash.
        String itoText = (ito == null)?"-":ito.toPlainString();
        itoLabel.setText(itoText);

        // The icons are settled first; the rate text is written afterward even when all three icon
        // controls are hidden.
        setIconVisible(itoYOYRate,"ito_yoy_increase","ito_yoy_decreases","ito_yoy1");

        String itoYoyText = (itoYOYRate == null)?"-":itoYOYRate.toPlainString();
        itoYoy.setText(itoYoyText);
    }

    /**
     * 设置指标的增长趋势
     */
    private void setIconVisible(BigDecimal rate,String increaseKey,String decreasesKey,String percent){
        // A null rate hides the same three controls as a zero rate does.
        if(rate == null){
            getView().setVisible(Boolean.FALSE,increaseKey,decreasesKey,percent);
            return;
        }
        // compareTo ignores scale, so 0.00 counts as zero. A rate of 12 gives 1, which shows the
        // increase icon and the third control and hides the decrease icon.
        int rateSize = rate.compareTo(BigDecimal.ZERO);
        if(rateSize > 0){
            getView().setVisible(Boolean.TRUE,increaseKey,percent);
            getView().setVisible(Boolean.FALSE,decreasesKey);
        }else if(rateSize < 0){
            getView().setVisible(Boolean.TRUE,decreasesKey,percent);
            getView().setVisible(Boolean.FALSE,increaseKey);
        }else {
            getView().setVisible(Boolean.FALSE,increaseKey,decreasesKey,percent);
        }
    }

    private void getChartData(Long orgId) {
    }


    /**
     * 展示历史的库存周转率
     */
    private void buildChart(){
        //需要渲染dom的控件标志
        PointLineChart itoLineChart = (PointLineChart)this.getControl("pointlinechartap");
        // Old data is cleared first because the axes and the series are created again on each data
        // binding.
        itoLineChart.clearData();
        //添加X轴及数据
        Axis xAxis = itoLineChart.createXAxis("", AxisType.category);
        List<String> periodAxis = getPeriodAxis();
        xAxis.setCategorys(periodAxis);
        // The categories still order the points, but the axis itself is not drawn; the y-axis
        // below is hidden the same way.
        xAxis.setPropValue("show",false);
        //设置y轴
        Axis yAxis = itoLineChart.createYAxis("",AxisType.value);
        yAxis.setPropValue("show",false);
        //设置折线图
        LineSeries itoLineSeries = itoLineChart.createLineSeries("");
        //添加数据
        itoLineSeries.setData(getLineChartData());
        itoLineSeries.setLineColor("#40A9FF");
        //刷新图表
        itoLineChart.refresh();
    }

    private List<String> getPeriodAxis() {
        //X轴
        List<String> periodAxis = new ArrayList<>();
        // There are six labels to match the six values in getLineChartData; the lists are paired
        // by index, so changing one count needs the same change in the other.
        periodAxis.add("1");
        periodAxis.add("2");
        periodAxis.add("3");
        periodAxis.add("4");
        periodAxis.add("5");
        periodAxis.add("6");
        return periodAxis;
    }

    private BigDecimal[] getLineChartData(){
        //历史库存周转率
        List<BigDecimal> lineChartData = new ArrayList<>();
        lineChartData.add(new BigDecimal("50"));
        lineChartData.add(new BigDecimal("40"));
        lineChartData.add(new BigDecimal("55"));
        lineChartData.add(new BigDecimal("100"));
        lineChartData.add(new BigDecimal("35"));
        lineChartData.add(new BigDecimal("110"));
        // Passing an empty array lets toArray allocate a BigDecimal array of the right length.
        return lineChartData.toArray(new BigDecimal[]{});
    }

}
