/*
 * Drives an inventory turnover analysis page. It reads the header filters (org, cost account,
 * start and end period, material group standard and group range) from the model and fills three
 * views from service data: a turnover-day trend chart, a per-material-group bar chart and a
 * per-group entry grid. The trend chart uses getFilterConditionInfo, while the group chart and the
 * grid use getMaterialGroupFilterConditionInfo. Clicking a bar, or running the "donothing"
 * operation with a grid row selected, opens the material-group form in a new tab. That form gets
 * the current filters and one group as custom parameters.
 */
package kd.scmc.scmdi.plugin.form.itoanalysis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.CustomChart;
import kd.bos.form.chart.HistogramChart;
import kd.bos.form.chart.Label;
import kd.bos.form.chart.LineSeries;
import kd.bos.form.chart.Position;
import kd.bos.form.chart.XAlign;
import kd.bos.form.chart.YAlign;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ChartClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.scmdi.business.helper.DataChangeHelper;
import kd.scmc.scmdi.business.helper.PeriodHelper;
import kd.scmc.scmdi.common.entity.BarChartInfo;
import kd.scmc.scmdi.common.entity.CombinationChartInfo;
import kd.scmc.scmdi.common.entity.FilterConditionInfo;
import kd.scmc.scmdi.common.entity.MaterialGroupItoInfo;
import kd.scmc.scmdi.service.mservices.ItoChartDataService;
import kd.scmc.scmdi.service.mservices.ItoEntryEntityDataService;

/**
 * @description: 存货周转分析插件
 */
public class InventoryTurnoverAnalysisPlugin extends AbstractItoAnalysisPlugin {

    @Override
    public void registerListener(EventObject e) {
        // The parent listeners are registered first. The click listener added below is what routes
        // bar clicks on the histogram into click().
        super.registerListener(e);
        //注册柱状图的点击事件
        HistogramChart chartAp = getView().getControl("histogramchartap");
        chartAp.addClickListener(this);
    }

    /**
     * Adds no fields of its own. The parent's default filter values are all this page sets.
     */
    @Override
    public void buildFilterCondition() {
        super.setFilterConditionDefaultValue();
    }

    @Override
    public void click(EventObject evt) {
        // The parent handles its own controls first. Only events from the histogram chart go on to
        // the drilldown below.
        super.click(evt);
        Control source = (Control)evt.getSource();
        String opKey = source.getKey();
        if("histogramchartap".equals(opKey)){
            // The event is treated as a ChartClickEvent only after the key check. Its name is the
            // clicked category label, which setChartXAxisTick may have cut to 7 characters plus
            // "...". A click that carries no name opens nothing.
            String labelName = ((ChartClickEvent)evt).getName();
            if(labelName == null){
                return;
            }
            //打开窗口配置
            FormShowParameter formShowParameter = new FormShowParameter();
            // The same target form is opened from the grid in afterDoOperation. Both paths put the
            // same set of parameter keys on it.
            formShowParameter.setFormId("scmdi_ito_materialgroup");

            //组装自定义参数
            buildChartCustomParam(formShowParameter, labelName);

            // Opens the drilldown as a new tab of the main page instead of a dialog.
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            getView().showForm(formShowParameter);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // The parent's post-operation handling runs first. Only the "donothing" key opens the
        // drilldown from the entry grid.
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if("donothing".equals(operateKey)){
            //打开窗口配置
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("scmdi_ito_materialgroup");

            //组装自定义参数
            EntryGrid entryControl = (EntryGrid) getView().getControl("entryentity");
            // Only the first selected row is used; with no row selected nothing is opened.
            int[] selectRows = entryControl.getSelectRows();
            if (selectRows.length == 0) {
                return;
            }
            // The grid's selected index is used directly as an index into the model's entry
            // collection. This assumes the grid rows and the model rows are in the same order.
            DynamicObject entry = getModel().getEntryEntity("entryentity").get(selectRows[0]);
            // This may be null when the row has no group. buildCustomParam then sends the filters
            // without any group keys.
            DynamicObject materialGroup = entry.getDynamicObject("materialgroup");
            buildCustomParam(formShowParameter,materialGroup);
            
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            getView().showForm(formShowParameter);
        }
    }

    /**
     * Puts the primary key of each header filter that is set into the custom parameters; filters
     * left empty are simply absent. The group goes in twice: as a one-element "mulmaterialgroup"
     * list and as "materialgroupto". When the target page reads them through
     * getMaterialGroupFilterConditionInfo, this takes its range branch (one from-group plus a
     * to-group), which selects from that group's number up to the same number.
     */
    private void buildCustomParam(FormShowParameter formShowParameter, DynamicObject materialGroup) {
        // Seven keys at most are put: five filters and two group entries.
        Map<String, Object> customParam = new HashMap<>(7);
        DynamicObject calOrg = (DynamicObject) this.getModel().getValue("calorg");
        if(calOrg != null){
            customParam.put("calorg", calOrg.getPkValue());
        }
        DynamicObject startPeriod = (DynamicObject) this.getModel().getValue("startperiod");
        if(startPeriod != null){
            customParam.put("startperiod", startPeriod.getPkValue());
        }
        DynamicObject endPeriod = (DynamicObject) this.getModel().getValue("endperiod");
        if(endPeriod != null){
            customParam.put("endperiod", endPeriod.getPkValue());
        }
        DynamicObject costAccount = (DynamicObject) this.getModel().getValue("costaccount");
        if(costAccount != null){
            customParam.put("costaccount", costAccount.getPkValue());
        }
        DynamicObject materialGroupStandard = (DynamicObject) this.getModel().getValue("materialgroupstandard");
        if(materialGroupStandard != null){
            customParam.put("materialgroupstandard", materialGroupStandard.getPkValue());
        }

        if (materialGroup != null) {
            // The cast assumes the group primary key is a Long.
            customParam.put("mulmaterialgroup", Collections.singletonList((Long) materialGroup.getPkValue()));
            customParam.put("materialgroupto", materialGroup.getPkValue());
        }
        formShowParameter.setCustomParams(customParam);
    }

    /**
     * Gives the drilldown the same parameters as buildCustomParam. The group, however, is found
     * from the bar label text rather than from a loaded object.
     */
    private void buildChartCustomParam(FormShowParameter formShowParameter, String groupName) {
        Map<String, Object> customParam = new HashMap<>(7);
        DynamicObject calOrg = (DynamicObject) this.getModel().getValue("calorg");
        if(calOrg != null){
            customParam.put("calorg", calOrg.getPkValue());
        }
        DynamicObject startPeriod = (DynamicObject) this.getModel().getValue("startperiod");
        if(startPeriod != null){
            customParam.put("startperiod", startPeriod.getPkValue());
        }
        DynamicObject endPeriod = (DynamicObject) this.getModel().getValue("endperiod");
        if(endPeriod != null){
            customParam.put("endperiod", endPeriod.getPkValue());
        }
        DynamicObject costAccount = (DynamicObject) this.getModel().getValue("costaccount");
        if(costAccount != null){
            customParam.put("costaccount", costAccount.getPkValue());
        }
        DynamicObject materialGroupStandard = (DynamicObject) this.getModel().getValue("materialgroupstandard");
        if(materialGroupStandard != null){
            customParam.put("materialgroupstandard", materialGroupStandard.getPkValue());
            // The bar label is matched against the group name inside the chosen standard; a label
            // cut to "..." matches the names that start with what is left of it. Group ids are
            // passed only when a standard is set; otherwise the new page gets no group filter.
            QFilter qFilter = new QFilter("standard","=",materialGroupStandard.getPkValue());
            // Worked example: the group name "ABCDEFGHIJ" is shown on the axis as "ABCDEFG...".
            // That label becomes a like-filter "ABCDEFG%". An 8-character name is never cut, so it
            // is matched with "=".
            qFilter.and(groupName.endsWith("...") ? new QFilter("group.name", "like", groupName.substring(0, groupName.length() - 3) + "%")
                    : new QFilter("group.name","=",groupName));

            // The material group detail record ties a group to a standard. The group it references
            // supplies the id that is passed on, in the same two forms as in buildCustomParam.
            DynamicObject materialGroupDetail = BusinessDataServiceHelper.loadSingleFromCache("bd_materialgroupdetail", new QFilter[] {qFilter});
            DynamicObject group = materialGroupDetail.getDynamicObject("group");
            customParam.put("mulmaterialgroup", Collections.singletonList((Long) group.getPkValue()));
            customParam.put("materialgroupto", group.getPkValue());
        }
        formShowParameter.setCustomParams(customParam);
    }

    @Override
    public void buildEntryEntity() {
        // Rows are cleared before the guard, so the grid is emptied even when the standard, org or
        // a period is missing.
        this.getModel().deleteEntryData("entryentity");
        DynamicObject standard = (DynamicObject) this.getModel().getValue("materialgroupstandard");
        if (standard == null || !hasOrgAndPeriods()){
            return;
        }
        // Adds one grid row per returned item, in the order the service returns them.
        List<MaterialGroupItoInfo> materialGroupEntryEntityData = ItoEntryEntityDataService.getMaterialGroupEntryEntityData(getMaterialGroupFilterConditionInfo());

        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        DynamicObjectType entryEntityType = entryEntity.getDynamicObjectType();

        for(MaterialGroupItoInfo materialGroupItoInfo : materialGroupEntryEntityData){
            // Each row is created from the collection's own type, so it carries exactly the grid's
            // fields.
            DynamicObject entry = new DynamicObject(entryEntityType);
            entry.set("materialgroup", materialGroupItoInfo.getMaterialGroup());
            entry.set("salecost", materialGroupItoInfo.getSaleCost());
            entry.set("inventorycost", materialGroupItoInfo.getInventoryCost());
            entry.set("turnrate", materialGroupItoInfo.getTurnRate());
            entry.set("turndays", materialGroupItoInfo.getTurnDays());
            entry.set("currency", materialGroupItoInfo.getCurrency());

            entryEntity.add(entry);
        }

        // The model's entry cache is refreshed first and the client view second. Without both
        // steps the new rows would not show or be read back.
        this.getModel().updateEntryCache(entryEntity);
        this.getView().updateView("entryentity");

    }

    @Override
    public void buildChart() {
        // Without org, start and end period, the method returns before calling super. The parent's
        // charts are then not built either.
        IDataModel model = this.getModel();
        DynamicObject calOrg = (DynamicObject) model.getValue("calorg");
        DynamicObject startPeriod = (DynamicObject) model.getValue("startperiod");
        DynamicObject endPeriod = (DynamicObject) model.getValue("endperiod");
        //核算组织、开始期间、结束期间必录
        if(calOrg == null || startPeriod == null || endPeriod == null){
            return;
        }
        super.buildChart();

        // The trend chart is always rebuilt once the three required fields are set. The group bar
        // chart is rebuilt only when a standard is chosen.
        buildTurnDayTrendChart();

        DynamicObject materialGroupStandard = (DynamicObject) model.getValue("materialgroupstandard");
        if (materialGroupStandard != null) {
            buildMaterialGroupBarChart();
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        // Runs the parent's handling first.
        super.propertyChanged(e);

        //本地线程变量，变量为false，说明此时属性改变全局事件不触发！
        Boolean triggerChangeEventLocal = DataChangeHelper.triggerChangeEventLocal.get();
        if(triggerChangeEventLocal != null && !triggerChangeEventLocal){
            return;
        }
        String key = e.getProperty().getName();
        switch (key){
            // A change to any of the three group fields rebuilds both the bar chart and the grid.
            // The histogram control is then pushed to the client again.
            case "materialgroupstandard":
            case "mulmaterialgroup":
            case "materialgroupto":
                //物料分组周转柱状图
                buildMaterialGroupBarChart();
                //重构周转情况
                buildEntryEntity();
                this.getView().updateView("histogramchartap");
                break;
        }
    }

    @Override
    public FilterConditionInfo getFilterConditionInfo() {
        // Builds the org-wide filter for the trend chart. It holds the periods from start to end,
        // plus the qoq and yoy period ranges that PeriodHelper derives from them.
        IDataModel model = getModel();
        DynamicObject calOrg = (DynamicObject) model.getValue("calorg");
        DynamicObject costAccount = (DynamicObject) model.getValue("costaccount");
        DynamicObject startPeriod = (DynamicObject) model.getValue("startperiod");
        DynamicObject endPeriod = (DynamicObject) model.getValue("endperiod");
        // Ids and names are taken from two passes over the same values() of this map. This keeps
        // both lists aligned index by index.
        Map<Object, DynamicObject> coll = PeriodHelper.getCollByStartPeriodAndEndPeriod(startPeriod, endPeriod);

        List<Long> periodId = coll.values().stream().map(period -> period.getLong("id")).collect(Collectors.toList());
        List<String> periodName = coll.values().stream().map(period -> period.getString("name")).collect(Collectors.toList());

        Map<String, DynamicObject> qoqPeriod = PeriodHelper.getQOQPeriod(startPeriod, endPeriod);
        // PeriodHelper returns the comparison range as a map with "startPeriod" and "endPeriod"
        // entries. Those two entries are expanded into the full list of periods in between.
        Map<Object, DynamicObject> qoqColl = PeriodHelper.getCollByStartPeriodAndEndPeriod(qoqPeriod.get("startPeriod"), qoqPeriod.get("endPeriod"));
        List<Long> qoqPeriodId = qoqColl.values().stream().map(period -> period.getLong("id")).collect(Collectors.toList());

        Map<String, DynamicObject> yoyPeriod = PeriodHelper.getYOYPeriod(startPeriod, endPeriod);
        Map<Object, DynamicObject> yoyColl = PeriodHelper.getCollByStartPeriodAndEndPeriod(yoyPeriod.get("startPeriod"), yoyPeriod.get("endPeriod"));
        List<Long> yoyPeriodId = yoyColl.values().stream().map(period -> period.getLong("id")).collect(Collectors.toList());

        FilterConditionInfo filterConditionInfo = new FilterConditionInfo();
        // calOrg is read without a null check. buildChart checks org and both periods before the
        // trend chart calls this method.
        filterConditionInfo.setCalOrg(calOrg.getLong("id"));
        if(costAccount != null){
            filterConditionInfo.setCostAccount(costAccount.getLong("id"));
        }
        filterConditionInfo.setPeriod(periodId);
        filterConditionInfo.setPeriodName(periodName);
        filterConditionInfo.setQoqPeriod(qoqPeriodId);
        filterConditionInfo.setYoyPeriod(yoyPeriodId);
        // Both metric model values are passed on exactly as stored in the page cache under these
        // keys.
        filterConditionInfo.setMetricModel(getPageCache().get("scmdi_metric_cal_ito"));
        filterConditionInfo.setMetricModelWithGroup(getPageCache().get("scmdi_metric_cal_itogroup"));
        return filterConditionInfo;
    }

    /**
     * Builds the filter for the group chart and the grid. Periods are queried directly from
     * bd_period: same period type as the start period, no adjustment periods, ids from start to
     * end inclusive, ordered by year and number. The id range assumes ids rise with period order.
     * For example, start id 10 and end id 12 give ids 10, 11 and 12 of that type.
     */
    public FilterConditionInfo getMaterialGroupFilterConditionInfo() {
        IDataModel model = getModel();
        DynamicObject calOrg = (DynamicObject) model.getValue("calorg");
        DynamicObject costAccount = (DynamicObject) model.getValue("costaccount");
        DynamicObject startPeriod = (DynamicObject) model.getValue("startperiod");
        DynamicObject endPeriod = (DynamicObject) model.getValue("endperiod");

        DynamicObject periodType = startPeriod.getDynamicObject("periodtype");

        QFilter periodFilter = new QFilter("periodtype", "=", periodType.getLong("id"));
        periodFilter.and(new QFilter("isadjustperiod", "=", Boolean.FALSE));
        periodFilter.and("id", ">=", startPeriod.getLong("id"));
        periodFilter.and("id", "<=", endPeriod.getLong("id"));
        DynamicObjectCollection coll = QueryServiceHelper.query("bd_period", "id,periodyear,periodnumber", new QFilter[]{periodFilter},
                "periodyear asc,periodnumber asc");
        List<Long> periodId = coll.stream().map(period -> period.getLong("id")).collect(Collectors.toList());

        DynamicObject materialGroupStandard = (DynamicObject) model.getValue("materialgroupstandard");
        DynamicObjectCollection materialGroupFrom = (DynamicObjectCollection) model.getValue("mulmaterialgroup");
        DynamicObject materialGroupTo = (DynamicObject) model.getValue("materialgroupto");
        List<Long> groupIds;
        // Range mode needs exactly one from-group and a to-group. It takes every group in the
        // standard whose number lies between the two numbers as strings. From "01" to "03" that
        // includes "02" and also "021".
        if (materialGroupFrom.size() == 1 && materialGroupTo != null) {
            // The referenced group is read from the multi-select row's property at index 1, by
            // position. The list branch below reads it by the name "fbasedataid".
            DynamicObject from = materialGroupFrom.get(0).getDynamicObject(1);
            QFilter groupFilter = new QFilter("number", ">=", from.get("number"));
            groupFilter.and(new QFilter("number","<=", materialGroupTo.get("number")));
            groupFilter.and(new QFilter("standard", "=", materialGroupStandard.getPkValue()));

            // The range is matched on number and also limited to the chosen standard. Groups with
            // the same numbers in other standards are therefore excluded.
            Map<Object, DynamicObject> materialGroupDetailMap = BusinessDataServiceHelper.loadFromCache("bd_materialgroup", "id,number,standard", groupFilter.toArray());
            groupIds = materialGroupDetailMap.values().stream().map(groupDetail -> groupDetail.getLong("id")).collect(Collectors.toList());
        } else {
            // List mode: each selected row contributes its fbasedataid's id, so an empty selection
            // gives an empty group list.
            groupIds = materialGroupFrom.stream().map(from -> from.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());
        }

        FilterConditionInfo filterConditionInfo = new FilterConditionInfo();
        filterConditionInfo.setCalOrg(calOrg.getLong("id"));
        if(costAccount != null){
            filterConditionInfo.setCostAccount(costAccount.getLong("id"));
        }
        // The standard, org and periods are dereferenced without a check, so callers must ensure
        // they are set, as buildEntryEntity and buildMaterialGroupBarChart do.
        filterConditionInfo.setMaterialGroupStandard(materialGroupStandard.getLong("id"));
        filterConditionInfo.setPeriod(periodId);
        filterConditionInfo.setMaterialGroup(groupIds);
        filterConditionInfo.setMetricModel(getPageCache().get("scmdi_metric_cal_ito"));
        filterConditionInfo.setMetricModelWithGroup(getPageCache().get("scmdi_metric_cal_itogroup"));
        return filterConditionInfo;
    }

    /**
     * 核算组织、开始期间、结束期间均已录入
     */
    private boolean hasOrgAndPeriods() {
        // Used as a guard by buildEntryEntity and buildMaterialGroupBarChart. Both return or clear
        // their output when it is false.
        IDataModel model = getModel();
        return model.getValue("calorg") != null && model.getValue("startperiod") != null && model.getValue("endperiod") != null;
    }

    private void buildTurnDayTrendChart(){
        // The steps run in this order: tooltip, clear, x axis, y axes and series, then legend
        // flags. refresh comes last, so the client gets the full rebuilt chart at once.
        CustomChart turnDayChart = getControl("turndaytrend");
        //提示框按坐标轴触发
        turnDayChart.addTooltip("trigger", "axis");
        //x轴显示鼠标经过时有阴影
        Map<String, Object> axisPointType = new HashMap<>(1);
        axisPointType.put("type","shadow");
        turnDayChart.addTooltip("axisPointer", axisPointType);

        //删除图表已经存在的数据
        turnDayChart.clearData();
        // The trend uses the org-wide filter, so the group fields do not change this chart.
        CombinationChartInfo turnOverDayTrendChartData = ItoChartDataService.getTurnOverDayTrendChartData(getFilterConditionInfo());
        setItoTrendChartAxisTick(turnDayChart, turnOverDayTrendChartData);
        setTurnDayChartData(turnDayChart, turnOverDayTrendChartData);
        //右上角显示图例
        turnDayChart.setLegendAlign(XAlign.right,YAlign.top);
        turnDayChart.setShowTitle(true);
        turnDayChart.setShowTooltip(true);
        turnDayChart.setShowLegend(true);
        turnDayChart.setLegendVertical(false);
        turnDayChart.refresh();
    }

    private void buildMaterialGroupBarChart(){
        DynamicObject materialGroupStandard = (DynamicObject)getModel().getValue("materialgroupstandard");
        // With no standard or a missing header field, the old bars are cleared. The chart then
        // does not keep showing data for a previous selection.
        if(materialGroupStandard == null || !hasOrgAndPeriods()){
            HistogramChart barChart = getControl("histogramchartap");
            barChart.clearData();
            return;
        }

        HistogramChart barChart = getControl("histogramchartap");
        //提示框按坐标轴触发
        barChart.addTooltip("trigger", "axis");
        //x轴显示鼠标经过时的指示线
        Map<String, Object> axisPointType = new HashMap<>(1);
        axisPointType.put("type","line");
        barChart.addTooltip("axisPointer", axisPointType);

        //删除图表已经存在的数据
        barChart.clearData();
        // The axis is built before the series, so the bar values line up with the category labels
        // set there.
        BarChartInfo materialGroupItoChartData = ItoChartDataService.getMaterialGroupItoChartData(getMaterialGroupFilterConditionInfo());
        setChartXAxisTick(barChart, materialGroupItoChartData);
        setMaterialGroupBarChartData(barChart, materialGroupItoChartData);
        barChart.setShowTitle(true);
        barChart.setShowTooltip(true);
    }

    private void setChartXAxisTick(HistogramChart barChart, BarChartInfo materialGroupItoChartData) {
        // The categories here are the bar labels that click() sends back for the drilldown lookup.
        // Any name longer than 8 characters keeps its first 7 and gets "...". That format is what
        // buildChartCustomParam expects.
        Axis axis = barChart.createXAxis("", AxisType.category);
        List<String> periodAxis = materialGroupItoChartData.getPeriodAxis();
        List<String> periodAxisColl = periodAxis.stream().map(x -> {
            if (x != null && x.length() > 8) {
                x = x.substring(0, 7) + "...";
            }
            return x;
        }).collect(Collectors.toList());
        axis.setCategorys(periodAxisColl);
        axis.setPosition(Position.bottom);
        //x轴与x轴坐标点的间距
        axis.setPropValue("nameGap","10");
        //X轴刻度和坐标点线
        Map<String, Object> axisTick = new HashMap<>(2);
        // An interval of 0 gives every category its own tick and label, so no group is skipped on
        // the axis.
        axisTick.put("interval", "0");
        axisTick.put("show",true);
        axis.setPropValue("axisTick", axisTick);
        //X轴坐标点
        Map<String, Object> axisLabel = new HashMap<>(2);
        axisLabel.put("show",true);
        axisLabel.put("interval",0);
        axis.setPropValue("axisLabel", axisLabel);
        //轴线颜色
        setLineColor(axis, "#999999");
    }

    private void setItoTrendChartAxisTick(CustomChart chart, CombinationChartInfo itoTrendChartData) {
        // The trend axis shows period labels in full. They are rotated 30 degrees to fit instead
        // of being cut.
        Axis axis = chart.createXAxis("", AxisType.category);
        List<String> periodAxis = itoTrendChartData.getPeriodAxis();
        axis.setCategorys(periodAxis);
        axis.setPosition(Position.bottom);
        //x轴与x轴坐标点的间距
        axis.setPropValue("nameGap","10");
        //X轴刻度和坐标点线
        Map<String, Object> axisTick = new HashMap<>(2);
        axisTick.put("interval", "0");
        axisTick.put("show",true);
        axis.setPropValue("axisTick", axisTick);
        //X轴坐标点
        Map<String, Object> axisLabel = new HashMap<>(3);
        axisLabel.put("rotate","30");
        axisLabel.put("show",true);
        axisLabel.put("interval",0);
        axis.setPropValue("axisLabel", axisLabel);
        //轴线颜色
        setLineColor(axis, "#999999");
    }

    private void setTurnDayChartData(CustomChart chart, CombinationChartInfo turnOverDayTrendChartData){
        // Sets up two y axes. The first holds bar values with a plain formatter. The second is
        // shown on the right and holds line values with a "%" formatter. Bars use the first axis,
        // and each line series is bound to the second one.
        Axis barY = chart.createYAxis("", AxisType.value);
        barY.setPropValue("nameGap", "8");

        Map<String, BigDecimal[]> barChartData = turnOverDayTrendChartData.getBarChartData();
        int barChartIndex = 0;
        for (Map.Entry<String, BigDecimal[]> entry : barChartData.entrySet()) {
            String name = entry.getKey();
            BarSeries barSeries = chart.createBarSeries(name);
            barSeries.setBarWidth("20px");
            barSeries.setData(entry.getValue());
            // Colours are picked by series position from a two-entry list. So at most two bar
            // series, and at most two line series, can be drawn.
            barSeries.setColor(getBarChartColorList().get(barChartIndex));
            Label label = new Label();
            label.setShow(false);
            barSeries.setLabel(label);
            barChartIndex++;
        }

        //Y轴刻度
        Map<String, Object> axisTick = new HashMap<>(1);
        axisTick.put("show", true);
        barY.setPropValue("axisTick", axisTick);
        //y轴分割线
        Map<String, Object> splitLine = new HashMap<>(1);
        Map<String, Object> lineStyle = new HashMap<>(2);
        lineStyle.put("type", "dotted");
        lineStyle.put("color", "#8A8B99");
        splitLine.put("lineStyle", lineStyle);
        barY.setPropValue("splitLine", splitLine);
        //轴线颜色
        setLineColor(barY, "#8A8B99");
        //y轴显示格式
        Map<String, Object> barAxisLabel = new HashMap<>(1);
        barAxisLabel.put("formatter", "{value}");
        barY.setPropValue("axisLabel", barAxisLabel);

        //双轴构建
        Axis lineY = chart.createYAxis("", AxisType.value);
        lineY.setPropValue("nameGap", "8");
        // Set explicitly, so the second axis is drawn and its percent labels are visible.
        lineY.setPropValue("show", true);
        //Y轴刻度
        lineY.setPropValue("axisTick", axisTick);
        //y轴分割线
        lineY.setPropValue("splitLine", splitLine);
        //轴线颜色
        setLineColor(lineY, "#8A8B99");
        //y轴显示格式
        Map<String, Object> lineAxisLabel = new HashMap<>(1);
        lineAxisLabel.put("formatter", "{value}%");
        lineY.setPropValue("axisLabel", lineAxisLabel);

        Map<String, BigDecimal[]> lineChartData = turnOverDayTrendChartData.getLineChartData();
        int lineChartIndex = 0;
        for (Map.Entry<String, BigDecimal[]> entry : lineChartData.entrySet()) {
            String name = entry.getKey();
            LineSeries lineSeries = chart.createLineSeries(name);
            lineSeries.setLineColor(getLineChartColorList().get(lineChartIndex));
            lineSeries.setItemColor(getLineChartColorList().get(lineChartIndex));
            lineSeries.setData(entry.getValue());
            // Index 1 is lineY, the second y axis created on this chart, so the lines are read
            // against the percent scale.
            lineSeries.setYAxisIndex(1);
            lineChartIndex++;
        }
    }
    private void setMaterialGroupBarChartData(HistogramChart barChart, BarChartInfo materialGroupItoChartData){
        // Draws one bar series, named by the service data, on its own single value axis, all in
        // one colour.
        String barChartName = materialGroupItoChartData.getBarChartName();
        Axis barY = barChart.createYAxis("", AxisType.value);
        barY.setPropValue("nameGap", "8");
        BigDecimal[] barChartData = materialGroupItoChartData.getBarChartData();
        BarSeries series = barChart.createSeries(barChartName);
        series.setData(barChartData);
        series.setBarWidth("20px");
        series.setColor("#1890FF");
    }

    private List<String> getBarChartColorList() {
        // Returns a new two-entry list on each call; setTurnDayChartData indexes into it by bar
        // series position.
        List<String> list = new ArrayList<>();
        list.add("#1890FF");
        list.add("#45DAD1");
        return list;
    }

    private List<String> getLineChartColorList(){
        // Holds the line series colours; the same entry is used for a series' line and its point
        // markers.
        List<String> list = new ArrayList<>();
        list.add("#26C9C3");
        list.add("#FFA940");
        return list;
    }


    /**
     * 设置坐标轴的线条颜色
     */
    private void setLineColor(Axis axis, String color){
        // Nests the colour as axisLine, then lineStyle, then color, and sets it as the axis's
        // "axisLine" property.
        Map<String, Object> axisLineMap = new HashMap<>(1);
        Map<String, Object> lineStyleMap = new HashMap<>(1);
        lineStyleMap.put("color",color);
        axisLineMap.put("lineStyle", lineStyleMap);
        axis.setPropValue("axisLine", axisLineMap);
    }

}
