/*
 * Drives a per-material inventory turnover analysis form. It copies the filters it was opened with
 * into the model, turns the model's current filters into request objects, and rebuilds two
 * cost-and-quantity line charts, an inventory-age ring chart and a dull-material grid from the
 * services those objects go to. getFilterConditionInfo feeds both line charts,
 * getMaterialAgeFilter feeds the ring chart and getDullMaterialFilter feeds the grid, and each
 * reads the model afresh on every call. Group or material changes redraw the charts, dull-day or
 * dull-type changes refill the grid, and a click on vectorap redraws the ring chart.
 */
package kd.scmc.scmdi.plugin.form.itoanalysis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.Label;
import kd.bos.form.chart.LineSeries;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.chart.PointLineChart;
import kd.bos.form.chart.Position;
import kd.bos.form.chart.XAlign;
import kd.bos.form.chart.YAlign;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.scmdi.business.helper.PeriodHelper;
import kd.scmc.scmdi.common.entity.DullMaterialFilterInfo;
import kd.scmc.scmdi.common.entity.FilterConditionInfo;
import kd.scmc.scmdi.common.entity.InvAgeFilterInfo;
import kd.scmc.scmdi.common.entity.LineChartInfo;
import kd.scmc.scmdi.common.entity.MaterialItoInfo;
import kd.scmc.scmdi.service.mservices.ItoChartDataService;
import kd.scmc.scmdi.service.mservices.ItoEntryEntityDataService;

import org.apache.commons.lang3.StringUtils;

/**
 * Form plugin for material-level turnover analysis, layered on the shared turnover plugin base and
 * listening for F7 selection on the material field.
 */
public class MaterialItoAnalysisPlugin extends AbstractItoAnalysisPlugin implements BeforeF7SelectListener {

	@Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Registers this plugin as the before-F7 listener for the material field, and as the click
		// listener for vectorap, which click handles below.
		this.addF7Listener(this, "material");
		this.addClickListeners("vectorap");
	}

	@Override
	public void buildFilterCondition() {
		// Copies each filter passed as a custom parameter into the model field of the same name.
		// Both multi-select lists arrive as List<Long> ids and are set as arrays, so the
		// mulmaterialgroup and material parameters must be present or toArray fails.
		final FormShowParameter formShowParameter = this.getView().getFormShowParameter();
		this.getModel().setValue("calorg", formShowParameter.getCustomParam("calorg"));
		this.getModel().setValue("startperiod", formShowParameter.getCustomParam("startperiod"));
		this.getModel().setValue("endperiod", formShowParameter.getCustomParam("endperiod"));
		this.getModel().setValue("costaccount", formShowParameter.getCustomParam("costaccount"));
		this.getModel().setValue("materialgroupstandard", formShowParameter.getCustomParam("materialgroupstandard"));

		final List<Long> materialGroupFrom = (List<Long>) formShowParameter.getCustomParam("mulmaterialgroup");
		this.getModel().setValue("mulmaterialgroup", materialGroupFrom.toArray());
		this.getModel().setValue("materialgroupto", formShowParameter.getCustomParam("materialgroupto"));

		final List<Long> material = (List<Long>) formShowParameter.getCustomParam("material");
		this.getModel().setValue("material", material.toArray());
	}

	@Override
	public void afterCreateNewData(EventObject e) {
		// Seeds the default age buckets before the inherited new-data handling, so ageentry is
		// already filled when that handling runs.
		this.initInvAgeGroup();
		super.afterCreateNewData(e);
	}

	@Override
	public void click(EventObject evt) {
		super.click(evt);
		final Control source = (Control) evt.getSource();
		final String opKey = source.getKey();
		// vectorap rebuilds the age ring chart from the current ageentry rows, then refreshes
		// piechartap so the new data is shown.
		if ("vectorap".equals(opKey)) {
			this.buildMaterialAgePieChart();
			this.getView().updateView("piechartap");
		}
	}

	private void initInvAgeGroup() {
		// Seeds four age buckets, where ageval is a bucket's width in days. Three 7-day rows cover
		// days 0 to 20, and the last row has no width and stands for the open-ended rest. The
		// agename texts are for display only; getMaterialAgeFilter builds its own labels from
		// ageval.
		final DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("ageentry");
		final DynamicObjectType entryEntityType = entryEntity.getDynamicObjectType();

		final DynamicObject entry1 = new DynamicObject(entryEntityType);
		entry1.set("agename", ResManager.loadKDString("0至6天", "MaterialGroupItoAnalysisPlugin_14", "scmc-scmdi-themeanalysis"));
		entry1.set("ageval", 7);
		entryEntity.add(entry1);

		final DynamicObject entry2 = new DynamicObject(entryEntityType);
		entry2.set("agename", ResManager.loadKDString("7至13天", "MaterialGroupItoAnalysisPlugin_7", "scmc-scmdi-themeanalysis"));
		entry2.set("ageval", 7);
		entryEntity.add(entry2);

		final DynamicObject entry3 = new DynamicObject(entryEntityType);
		entry3.set("agename", ResManager.loadKDString("14至20天", "MaterialGroupItoAnalysisPlugin_8", "scmc-scmdi-themeanalysis"));
		entry3.set("ageval", 7);
		entryEntity.add(entry3);

		final DynamicObject entry4 = new DynamicObject(entryEntityType);
		entry4.set("agename", ResManager.loadKDString("21天及以上", "MaterialGroupItoAnalysisPlugin_9", "scmc-scmdi-themeanalysis"));
		entry4.set("ageval", null);
		entryEntity.add(entry4);

		// Pushes the new rows into the entry cache and refreshes the grid so they show on the
		// page.
		this.getModel().updateEntryCache(entryEntity);
		this.getView().updateView("ageentry");
	}

	@Override
	public void buildChart() {
		// Runs the inherited chart building first, then rebuilds this form's three charts; each
		// fetches its own data from the current model.
		super.buildChart();
		this.buildSaleCostAndQtyChart();
		this.buildInvCostAndQtyChart();
		this.buildMaterialAgePieChart();
	}

	@Override
	public FilterConditionInfo getFilterConditionInfo() {
		final IDataModel model = this.getModel();
		final DynamicObject calOrg = (DynamicObject) model.getValue("calorg");
		final DynamicObject costAccount = (DynamicObject) model.getValue("costaccount");
		final DynamicObject startPeriod = (DynamicObject) model.getValue("startperiod");
		final DynamicObject endPeriod = (DynamicObject) model.getValue("endperiod");

		// Both lists map the same period collection in the same order, so index i of the id list
		// and of the name list refer to one period.
		final Map<Object, DynamicObject> coll = PeriodHelper.getCollByStartPeriodAndEndPeriod(startPeriod, endPeriod);
		final List<Long> periodId = coll.values().stream().map(period -> period.getLong("id")).collect(Collectors.toList());
		final List<String> periodName = coll.values().stream().map(period -> period.getString("name")).collect(Collectors.toList());

		// Comparison ranges: PeriodHelper returns their bounds under the keys startPeriod and
		// endPeriod, and each range is expanded into period ids the same way as the main range.
		final Map<String, DynamicObject> qoqPeriod = PeriodHelper.getQOQPeriod(startPeriod, endPeriod);
		final Map<Object, DynamicObject> qoqColl = PeriodHelper.getCollByStartPeriodAndEndPeriod(qoqPeriod.get("startPeriod"),
				qoqPeriod.get("endPeriod"));
		final List<Long> qoqPeriodId = qoqColl.values().stream().map(period -> period.getLong("id")).collect(Collectors.toList());

		final Map<String, DynamicObject> yoyPeriod = PeriodHelper.getYOYPeriod(startPeriod, endPeriod);
		final Map<Object, DynamicObject> yoyColl = PeriodHelper.getCollByStartPeriodAndEndPeriod(yoyPeriod.get("startPeriod"),
				yoyPeriod.get("endPeriod"));
		final List<Long> yoyPeriodId = yoyColl.values().stream().map(period -> period.getLong("id")).collect(Collectors.toList());

		final DynamicObject materialGroupStandard = (DynamicObject) model.getValue("materialgroupstandard");
		final DynamicObjectCollection materialGroupFrom = (DynamicObjectCollection) model.getValue("mulmaterialgroup");

		final List<Long> groupIds;
		// With exactly one group picked, materialgroupto can widen it into a number range. With
		// none or several picked, the picked groups are used as they are and materialgroupto is
		// ignored.
		if (materialGroupFrom.size() == 1) {
			final DynamicObject materialGroupTo = (DynamicObject) model.getValue("materialgroupto");
			// Takes the basedata object held at property index 1 of the single multi-select row.
			final DynamicObject from = materialGroupFrom.get(0).getDynamicObject(1);
			if (materialGroupTo == null) {
				groupIds = Collections.singletonList(from.getLong("id"));
			} else {
				// Loads every group of the chosen standard whose number lies between the from and
				// to numbers, both ends included. For example, from 01 to 03 returns the groups
				// numbered 01, 02 and 03 that exist.
				final QFilter groupFilter = new QFilter("number", ">=", from.get("number"));
				groupFilter.and(new QFilter("number", "<=", materialGroupTo.get("number")));
				groupFilter.and(new QFilter("standard", "=", materialGroupStandard.getPkValue()));
				final Map<Object, DynamicObject> materialGroupDetailMap = BusinessDataServiceHelper.loadFromCache("bd_materialgroup",
						"id,standard,number", groupFilter.toArray());
				groupIds = materialGroupDetailMap.values().stream().map(groupDetail -> groupDetail.getLong("id")).collect(Collectors.toList());
			}

		} else {
			// Each selected row holds its group under fbasedataid; an empty selection gives an
			// empty id list.
			groupIds = materialGroupFrom.stream().map(groupItem -> groupItem.getDynamicObject("fbasedataid").getLong("id"))
					.collect(Collectors.toList());
		}

		final DynamicObjectCollection material = (DynamicObjectCollection) model.getValue("material");
		// Same extraction for materials; no materials picked gives an empty list.
		final List<Long> materialId = material.stream().map(materialItem -> materialItem.getDynamicObject("fbasedataid").getLong("id"))
				.collect(Collectors.toList());

		final FilterConditionInfo filterConditionInfo = new FilterConditionInfo();
		// calorg and materialgroupstandard are read without a null check and must be set;
		// costaccount is optional and left unset when empty.
		filterConditionInfo.setCalOrg(calOrg.getLong("id"));
		if (costAccount != null) {
			filterConditionInfo.setCostAccount(costAccount.getLong("id"));
		}
		filterConditionInfo.setPeriod(periodId);
		filterConditionInfo.setPeriodName(periodName);
		filterConditionInfo.setQoqPeriod(qoqPeriodId);
		filterConditionInfo.setYoyPeriod(yoyPeriodId);

		filterConditionInfo.setMaterialGroupStandard(materialGroupStandard.getLong("id"));
		filterConditionInfo.setMaterialGroup(groupIds);
		filterConditionInfo.setMaterial(materialId);

		//指标模型
		filterConditionInfo.setMetricModel(this.getPageCache().get("scmdi_metric_cal_ito"));
		// Both metric model values are passed through from the page cache under fixed keys, the
		// grouped one under scmdi_metric_cal_itogroup.
		filterConditionInfo.setMetricModelWithGroup(this.getPageCache().get("scmdi_metric_cal_itogroup"));

		return filterConditionInfo;

	}

	/**
	 * Builds the age-chart request from the model's raw org, group and material values, the end
	 * date of endperiod, and the ageentry rows. The rows give both the comma-joined widths and the
	 * bucket labels.
	 */
	private InvAgeFilterInfo getMaterialAgeFilter() {
		final IDataModel model = this.getModel();
		final InvAgeFilterInfo invAgeFilterInfo = new InvAgeFilterInfo();
		invAgeFilterInfo.setCalOrg((DynamicObject) model.getValue("calorg"));
		invAgeFilterInfo.setMaterialGroupStandard((DynamicObject) model.getValue("materialgroupstandard"));
		invAgeFilterInfo.setMaterialGroupFrom((DynamicObjectCollection) model.getValue("mulmaterialgroup"));
		invAgeFilterInfo.setMaterialGroupTo((DynamicObject) model.getValue("materialgroupto"));
		invAgeFilterInfo.setMaterial((DynamicObjectCollection) model.getValue("material"));

		final DynamicObject endPeriod = (DynamicObject) model.getValue("endperiod");
		// endperiod must be set, since its enddate is read without a null check.
		final Date enddate = endPeriod.getDate("enddate");
		invAgeFilterInfo.setEndDate(enddate);

		final DynamicObjectCollection entryEntity = model.getEntryEntity("ageentry");
		// One value per age row in grid order, joined with commas; the seeded rows start 7,7,7 and
		// end with the last row's value.
		final List<Integer> intervalDays = new ArrayList<>(32);
		for (DynamicObject entry : entryEntity) {
			final int day = entry.getInt("ageval");
			intervalDays.add(day);
		}
		final String ageVal = StringUtils.join(intervalDays, ",");
		invAgeFilterInfo.setIntervalDays(ageVal);

		final int size = entryEntity.size();
		final List<String> groupList = new ArrayList<>(size);
		// end is the running total of widths, and each label spans start to end-1. Widths 7,7,7
		// give 0-6天, 7-13天 and 14-20天 and leave end at 21.
		int end = 0;
		for (DynamicObject entry : entryEntity) {
			final int day = entry.getInt("ageval");
			final int start = end;
			// The first non-positive age ends the bucket list before end moves, so the closing
			// label starts right after the last full bucket. Later rows still appear in the
			// interval string but get no label of their own.
			if (day <= 0) {
				break;
			}
			end = end + day;
			final String msg = ResManager.loadKDString("%s-%s天", "MaterialGroupItoAnalysisPlugin_19", "scmc-scmdi-themeanalysis");
			groupList.add(String.format(msg, start, end - 1));
		}
		// The closing open label starts at the running total, e.g. 21天及以上 after three 7-day rows.
		// It is added even when no row had a positive width, which gives 0天及以上.
		final String msg = ResManager.loadKDString("%s天及以上", "MaterialGroupItoAnalysisPlugin_20", "scmc-scmdi-themeanalysis");
		groupList.add(String.format(msg, end));
		invAgeFilterInfo.setInvAgeGroup(groupList);
		return invAgeFilterInfo;
	}

	/**
	 * Builds the dull-material grid request: raw model values for org, cost account, groups and
	 * materials, the dull days and dull type, and the end date of each period in the range.
	 */
	private DullMaterialFilterInfo getDullMaterialFilter() {
		final IDataModel model = this.getModel();
		final DullMaterialFilterInfo dullMaterialFilterInfo = new DullMaterialFilterInfo();
		dullMaterialFilterInfo.setCalOrg((DynamicObject) model.getValue("calorg"));
		dullMaterialFilterInfo.setCostAccount((DynamicObject) model.getValue("costaccount"));
		dullMaterialFilterInfo.setMaterialGroupStandard((DynamicObject) model.getValue("materialgroupstandard"));
		dullMaterialFilterInfo.setMaterialGroupFrom((DynamicObjectCollection) model.getValue("mulmaterialgroup"));
		dullMaterialFilterInfo.setMaterialGroupTo((DynamicObject) model.getValue("materialgroupto"));
		// dulldays is cast to Integer and dulltype to String straight from the model.
		dullMaterialFilterInfo.setDullDays((Integer) model.getValue("dulldays"));
		dullMaterialFilterInfo.setDullType((String) model.getValue("dulltype"));
		dullMaterialFilterInfo.setMaterial((DynamicObjectCollection) model.getValue("material"));

		final DynamicObject startPeriod = (DynamicObject) model.getValue("startperiod");
		final DynamicObject endPeriod = (DynamicObject) model.getValue("endperiod");
		// Same start-to-end period range as the line-chart filter; the end dates follow the map's
		// value order.
		final Map<Object, DynamicObject> coll = PeriodHelper.getCollByStartPeriodAndEndPeriod(startPeriod, endPeriod);
		final List<Date> enddateColl = coll.values().stream().map(period -> period.getDate("enddate")).collect(Collectors.toList());
		dullMaterialFilterInfo.setEndDateColl(enddateColl);
		dullMaterialFilterInfo.setPeriod(coll);

		//分组指标模型
		dullMaterialFilterInfo.setMetricModelWithGroup(this.getPageCache().get("scmdi_metric_cal_itogroup"));
		return dullMaterialFilterInfo;
	}

	@Override
	public void materialGroupStandardChanged() {
		super.materialGroupStandardChanged();
		// Materials picked under the old grouping standard are cleared after the inherited
		// handling.
		this.getModel().setValue("material", null);
	}

	@Override
	public void buildEntryEntity() {
		// Old rows are deleted first so each refill replaces the grid instead of adding to it.
		this.getModel().deleteEntryData("entryentity");
		final List<MaterialItoInfo> materialEntryEntityData = ItoEntryEntityDataService
				.getMaterialDullEntryEntityData(this.getDullMaterialFilter());
		final DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
		final DynamicObjectType entryEntityType = entryEntity.getDynamicObjectType();
		// One grid row per service result, copying material, costs, turnover rate, turnover days
		// and currency.
		for (MaterialItoInfo materialItoInfo : materialEntryEntityData) {
			final DynamicObject entry = new DynamicObject(entryEntityType);
			entry.set("materialnum", materialItoInfo.getMaterial());
			entry.set("salecost", materialItoInfo.getSaleCost());
			entry.set("inventorycost", materialItoInfo.getInventoryCost());
			entry.set("turnrate", materialItoInfo.getTurnRate());
			entry.set("turndays", materialItoInfo.getTurnDays());
			entry.set("currency", materialItoInfo.getCurrency());
			entryEntity.add(entry);
		}
		// Pushes the rebuilt rows into the entry cache and refreshes the grid.
		this.getModel().updateEntryCache(entryEntity);
		this.getView().updateView("entryentity");
	}

	@Override
	public void calOrgChanged(Object newValue) {
		// Cleared before the inherited org handling, so that handling runs with no material
		// selected.
		this.getModel().setValue("material", null);
		super.calOrgChanged(newValue);
	}

	@Override
	public void propertyChanged(PropertyChangedArgs e) {
		super.propertyChanged(e);
		final String key = e.getProperty().getName();
		// Group and material filters touch the chart queries, so they rebuild all charts. Dull
		// days and dull type feed only getDullMaterialFilter, so they refill just the grid. Other
		// fields change nothing here.
		switch (key) {
		case "materialgroupstandard":
		case "mulmaterialgroup":
		case "materialgroupto":
		case "material":
			this.buildChart();
			break;
		case "dulldays":
		case "dulltype":
			this.buildEntryEntity();
			break;
		default:
			break;
		}
	}

	private void buildSaleCostAndQtyChart() {
		// Axis-triggered tooltip with a shadow pointer highlights the whole period column under
		// the cursor.
		final PointLineChart saleLineChart = this.getControl("pointlinechartap");
		saleLineChart.addTooltip("trigger", "axis");
		final Map<String, Object> axisPointType = new HashMap<>(1);
		axisPointType.put("type", "shadow");
		saleLineChart.addTooltip("axisPointer", axisPointType);
		// Cleared before new axes and series are created, so each rebuild starts from an empty
		// chart.
		saleLineChart.clearData();
		saleLineChart.setMargin(Position.left, "5%");

		// Each line chart builds its own FilterConditionInfo, so the period lookups run once per
		// chart.
		final LineChartInfo saleCostAndQtyChartData = ItoChartDataService.getSaleCostAndQtyChartData(this.getFilterConditionInfo());
		this.setCostAndQtyLineChartAxisTick(saleLineChart, saleCostAndQtyChartData);
		this.setCostAndQtyLineChartData(saleLineChart, saleCostAndQtyChartData);

		saleLineChart.setLegendAlign(XAlign.right, YAlign.top);
		saleLineChart.setShowTitle(true);
		saleLineChart.setShowTooltip(true);
		saleLineChart.setShowLegend(true);
		saleLineChart.setLegendVertical(false);
		saleLineChart.refresh();
	}

	private void buildInvCostAndQtyChart() {
		// Same layout as the sale chart, but its data comes from the inventory cost-and-quantity
		// service.
		final PointLineChart invLineChart = this.getControl("pointlinechartap1");

		invLineChart.addTooltip("trigger", "axis");
		final Map<String, Object> axisPointType = new HashMap<>(1);
		axisPointType.put("type", "shadow");
		invLineChart.addTooltip("axisPointer", axisPointType);
		invLineChart.clearData();
		invLineChart.setMargin(Position.left, "5%");

		final LineChartInfo invCostAndQtyChartData = ItoChartDataService.getInvCostAndQtyChartData(this.getFilterConditionInfo());
		this.setCostAndQtyLineChartAxisTick(invLineChart, invCostAndQtyChartData);
		this.setCostAndQtyLineChartData(invLineChart, invCostAndQtyChartData);

		invLineChart.setLegendAlign(XAlign.right, YAlign.top);
		invLineChart.setShowTitle(true);
		invLineChart.setShowTooltip(true);
		invLineChart.setShowLegend(true);
		invLineChart.setLegendVertical(false);
		invLineChart.refresh();
	}

	private void buildMaterialAgePieChart() {
		// An item-triggered tooltip shows one age bucket's slice at a time.
		final PieChart itoChart = this.getControl("piechartap");

		itoChart.addTooltip("trigger", "item");
		final Map<String, Object> axisPointType = new HashMap<>(1);
		axisPointType.put("type", "shadow");
		itoChart.addTooltip("axisPointer", axisPointType);
		itoChart.clearData();

		// A single unnamed series whose slices come from the age service, bucketed as
		// getMaterialAgeFilter defines.
		final PieSeries pieSeries = itoChart.createPieSeries("");
		final ItemValue[] pieChartData = ItoChartDataService.getInvAgeChartData(this.getMaterialAgeFilter());
		pieSeries.setData(pieChartData);
		//设置内外径
		pieSeries.setRadius("50%", "70%");
		final Label label = new Label();
		label.setShow(Boolean.FALSE);
		pieSeries.setLabel(label);

		itoChart.setLegendAlign(XAlign.right, YAlign.center);
		itoChart.setLegendVertical(true);

		itoChart.setShowTooltip(true);
		itoChart.setShowLegend(true);

		itoChart.refresh();

	}

	private void setCostAndQtyLineChartAxisTick(PointLineChart saleLineChart, LineChartInfo saleCostAndQtyChartData) {
		// Category x axis with one category per period label from the chart data.
		final Axis axis = saleLineChart.createXAxis("", AxisType.category);
		final List<String> periodAxis = saleCostAndQtyChartData.getPeriodAxis();
		axis.setCategorys(periodAxis);
		axis.setPosition(Position.bottom);
		axis.setPropValue("nameGap", "10");
		final Map<String, Object> axisTick = new HashMap<>(2);
		// Interval 0 puts a tick and a label on every category instead of thinning them.
		axisTick.put("interval", "0");
		axisTick.put("show", Boolean.TRUE);
		axis.setPropValue("axisTick", axisTick);
		final Map<String, Object> axisLabel = new HashMap<>(3);
		// Labels tilt 30 degrees so long period names fit side by side.
		axisLabel.put("rotate", "30");
		axisLabel.put("show", Boolean.TRUE);
		axisLabel.put("interval", 0);
		axis.setPropValue("axisLabel", axisLabel);
		this.setLineColor(axis, "#999999");
	}

	private void setCostAndQtyLineChartData(PointLineChart saleLineChart, LineChartInfo saleCostAndQtyChartData) {
		// One value axis and one line series, both named after the first line in the chart data.
		// Any further line data in LineChartInfo is not drawn here.
		final Axis costY = saleLineChart.createYAxis(saleCostAndQtyChartData.getFirstLineChartName(), AxisType.value);
		costY.setPropValue("nameGap", "8");
		final BigDecimal[] costLineChartData = saleCostAndQtyChartData.getFirstLineChartData();
		final LineSeries costLineSeries = saleLineChart.createLineSeries(saleCostAndQtyChartData.getFirstLineChartName());
		costLineSeries.setData(costLineChartData);
		costLineSeries.setLineColor("#40A9FF");
		final Label label = new Label();
		label.setShow(Boolean.FALSE);
		costLineSeries.setLabel(label);

		final Map<String, Object> axisTick = new HashMap<>(1);
		axisTick.put("show", Boolean.TRUE);
		costY.setPropValue("axisTick", axisTick);
		// Dotted grey split lines across the plot, with the axis line in the same grey.
		final Map<String, Object> splitLine = new HashMap<>(1);
		final Map<String, Object> lineStyle = new HashMap<>(2);
		lineStyle.put("type", "dotted");
		lineStyle.put("color", "#8A8B99");
		splitLine.put("lineStyle", lineStyle);
		costY.setPropValue("splitLine", splitLine);
		this.setLineColor(costY, "#8A8B99");
		final Map<String, Object> costAxisLabel = new HashMap<>(1);
		// The {value} formatter shows each tick's plain value with no unit.
		costAxisLabel.put("formatter", "{value}");
		costY.setPropValue("axisLabel", costAxisLabel);
	}

	private void setLineColor(Axis axis, String color) {
		// Nests the colour as axisLine.lineStyle.color and replaces the axis's whole axisLine
		// property.
		final Map<String, Object> axisLineMap = new HashMap<>(1);
		final Map<String, Object> lineStyleMap = new HashMap<>(1);
		lineStyleMap.put("color", color);
		axisLineMap.put("lineStyle", lineStyleMap);
		axis.setPropValue("axisLine", axisLineMap);
	}
}
