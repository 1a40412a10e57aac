/*
 * Drives a material-group inventory-turnover analysis form. It first copies its filter fields from
 * the parameters passed by the opening form. It then turns the current filter values into query
 * objects for the chart and grid data services, and renders the results into two line charts, an
 * age pie chart, a stacked bar chart, a custom scatter chart and a material grid. Property changes
 * and clicks call the build methods again, and each of those reads the model afresh. Clicking a
 * scatter bubble, or running the "donothing" operation on a grid row, opens the per-material
 * turnover form in a new tab with the same filter values plus that material's id.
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
import kd.bos.form.IClientViewProxy;
import kd.bos.form.ShowType;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.Chart;
import kd.bos.form.chart.HistogramChart;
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
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.events.ChartClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.scmdi.business.helper.PeriodHelper;
import kd.scmc.scmdi.common.entity.DullMaterialFilterInfo;
import kd.scmc.scmdi.common.entity.FilterConditionInfo;
import kd.scmc.scmdi.common.entity.InvAgeFilterInfo;
import kd.scmc.scmdi.common.entity.LineChartInfo;
import kd.scmc.scmdi.common.entity.MaterialItoInfo;
import kd.scmc.scmdi.common.entity.StackedBarChartInfo;
import kd.scmc.scmdi.service.mservices.ItoChartDataService;
import kd.scmc.scmdi.service.mservices.ItoEntryEntityDataService;

import org.apache.commons.lang3.StringUtils;

/**
 * Specialises the abstract turnover analysis plugin for material groups by overriding its filter,
 * chart and entry hooks, and adds the age, dull-stock and scatter charts, whose data and filter
 * objects are built only inside this class.
 */
public class MaterialGroupItoAnalysisPlugin extends AbstractItoAnalysisPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registering here makes bubble clicks on the custom chart arrive in click() as
        // ChartClickEvent, which is the only event type that branch casts to.
        Chart chartAp = this.getView().getControl("customchartap");
        chartAp.addClickListener(this);

        // Clicks on this control are handled in click() by redrawing the age pie chart from the
        // current age rows.
        this.addClickListeners("vectorap");
    }

    @Override
    public void buildFilterCondition() {
        // Copies every filter value the opening form put into its custom parameters, using the
        // same keys that buildCustomParam and buildChartCustomParam write, so a form opened by
        // either method gets back the same filter.
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        getModel().setValue("calorg", formShowParameter.getCustomParam("calorg"));
        getModel().setValue("startperiod", formShowParameter.getCustomParam("startperiod"));
        getModel().setValue("endperiod", formShowParameter.getCustomParam("endperiod"));
        getModel().setValue("costaccount", formShowParameter.getCustomParam("costaccount"));
        getModel().setValue("materialgroupstandard", formShowParameter.getCustomParam("materialgroupstandard"));

        // The caller must pass this list of group ids; it is cast without checking and turned into
        // an array, because the multi-group field is set from an array of ids.
        List<Long> materialGroupFrom = (List<Long>) formShowParameter.getCustomParam("mulmaterialgroup");
        getModel().setValue("mulmaterialgroup", materialGroupFrom.toArray());
        getModel().setValue("materialgroupto", formShowParameter.getCustomParam("materialgroupto"));

    }

    @Override
    public void afterCreateNewData(EventObject e) {
        // Runs before the superclass handler, so the default age rows are already in the model
        // when that handler runs.
        initInvAgeGroup();

        super.afterCreateNewData(e);

    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        // The scatter chart is not a typed chart control; it is rebuilt from the bound filter
        // after every bind and pushed straight to the client.
        buildSaleAndInvCostBubbleChart();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        // Group filter changes redraw every chart through buildChart, the zero-row checkbox
        // rebuilds only the grid, and dull type or days redraw only the dull bar chart, which then
        // needs an explicit view update. Any other property is left to the superclass handler
        // called above.
        switch (key) {
            case "materialgroupstandard":
            case "mulmaterialgroup":
            case "materialgroupto":
                buildChart();
                break;
            case "checkboxfield":
                this.buildEntryEntity();
                break;
            case "dulltype":
            case "dulldays":
                this.buildMaterialDullBarChart();
                this.getView().updateView("histogramchartap");
                break;
            default:

        }
    }


    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control source = (Control) evt.getSource();
        String opKey = source.getKey();

        if ("customchartap".equals(opKey)) {
            // The cast holds only because this branch is entered for the custom chart's key; the
            // event's name is the clicked item's label, and a null name means no item was hit, so
            // nothing opens.
            ChartClickEvent chartClickEvent = (ChartClickEvent) evt;
            String labelName = chartClickEvent.getName();
            if (labelName == null) {
                return;
            }
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("scmdi_ito_material");
            // The clicked label is treated as a material name and resolved to a material id inside
            // buildChartCustomParam.
            buildChartCustomParam(formShowParameter, labelName);
            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(formShowParameter);
        } else if ("vectorap".equals(opKey)) {
            this.buildMaterialAgePieChart();
            this.getView().updateView("piechartap");
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // The "donothing" operation is used only as a trigger to open the detail form for a grid
        // row.
        if ("donothing".equals(operateKey)) {
            FormShowParameter formShowParameter = new FormShowParameter();
            formShowParameter.setFormId("scmdi_ito_material");

            // Only the first selected row is used; with no row selected nothing is opened.
            EntryGrid entryControl = (EntryGrid) this.getView().getControl("entryentity");
            int[] selectRows = entryControl.getSelectRows();
            if (selectRows.length == 0) {
                return;
            }

            DynamicObjectCollection entryCollection = this.getModel().getEntryEntity("entryentity");
            // Selected row indexes map directly onto positions in the entry collection, so index 0
            // of the selection is the first selected row in the grid.
            DynamicObject entry = entryCollection.get(selectRows[0]);

            DynamicObject material = entry.getDynamicObject("material");
            // A row without a material still opens the form, just without a material parameter.
            buildCustomParam(formShowParameter, material);

            formShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            this.getView().showForm(formShowParameter);
        }
    }


    /**
     * Builds the detail form's parameters from the current filter: each single-value field adds
     * its primary key only when set, the multi-group field adds the list of ids read through each
     * row's fbasedataid, and the material goes in as a one-element id list. The map capacity of 7
     * is only a sizing hint.
     */
    private void buildCustomParam(FormShowParameter formShowParameter, DynamicObject material) {
        Map<String, Object> customParam = new HashMap<>(7);
        DynamicObject calOrg = (DynamicObject) this.getModel().getValue("calorg");
        if (calOrg != null) {
            customParam.put("calorg", calOrg.getPkValue());
        }
        DynamicObject startPeriod = (DynamicObject) this.getModel().getValue("startperiod");
        if (startPeriod != null) {
            customParam.put("startperiod", startPeriod.getPkValue());
        }
        DynamicObject endPeriod = (DynamicObject) this.getModel().getValue("endperiod");
        if (endPeriod != null) {
            customParam.put("endperiod", endPeriod.getPkValue());
        }
        DynamicObject costAccount = (DynamicObject) this.getModel().getValue("costaccount");
        if (costAccount != null) {
            customParam.put("costaccount", costAccount.getPkValue());
        }
        DynamicObject materialGroupStandard = (DynamicObject) this.getModel().getValue("materialgroupstandard");
        if (materialGroupStandard != null) {
            customParam.put("materialgroupstandard", materialGroupStandard.getPkValue());
        }
        DynamicObjectCollection materialGroupFrom = (DynamicObjectCollection) this.getModel().getValue("mulmaterialgroup");
        // Unlike buildChartCustomParam, an empty group selection still adds an empty id list under
        // this key.
        if (materialGroupFrom != null) {
            List<Long> ids = materialGroupFrom.stream()
                    .map(from -> from.getDynamicObject("fbasedataid").getLong("id"))
                    .collect(Collectors.toList());
            customParam.put("mulmaterialgroup", ids);
        }
        DynamicObject materialGroupTo = (DynamicObject) this.getModel().getValue("materialgroupto");
        if (materialGroupTo != null) {
            customParam.put("materialgroupto", materialGroupTo.getPkValue());
        }
        if (material != null) {
            // Wrapped in a list because the detail form takes materials as a list of ids; the cast
            // requires the material's primary key to be a Long.
            customParam.put("material", Collections.singletonList((Long) material.getPkValue()));
        }
        formShowParameter.setCustomParams(customParam);
    }


    /**
     * Same parameter set as buildCustomParam, except the material arrives as a name from the chart
     * and has to be looked up. That lookup runs only inside the group-standard branch, so with no
     * standard selected no material parameter is sent.
     */
    private void buildChartCustomParam(FormShowParameter formShowParameter, String materialName) {
        Map<String, Object> customParam = new HashMap<>(7);
        DynamicObject calOrg = (DynamicObject) this.getModel().getValue("calorg");
        if (calOrg != null) {
            customParam.put("calorg", calOrg.getPkValue());
        }
        DynamicObject startPeriod = (DynamicObject) this.getModel().getValue("startperiod");
        if (startPeriod != null) {
            customParam.put("startperiod", startPeriod.getPkValue());
        }
        DynamicObject endPeriod = (DynamicObject) this.getModel().getValue("endperiod");
        if (endPeriod != null) {
            customParam.put("endperiod", endPeriod.getPkValue());
        }
        DynamicObject costAccount = (DynamicObject) this.getModel().getValue("costaccount");
        if (costAccount != null) {
            customParam.put("costaccount", costAccount.getPkValue());
        }
        DynamicObject materialGroupStandard = (DynamicObject) this.getModel().getValue("materialgroupstandard");
        if (materialGroupStandard != null) {
            customParam.put("materialgroupstandard", materialGroupStandard.getPkValue());

            // The material is found by matching both the chosen group standard and the material
            // name in the group-detail entity, and that entity's material reference supplies the
            // id.
            QFilter qFilter = new QFilter("standard", "=", materialGroupStandard.getPkValue());
            qFilter.and(new QFilter("material.name", "=", materialName));
            DynamicObject materialGroupDetail = BusinessDataServiceHelper.loadSingleFromCache("bd_materialgroupdetail", new QFilter[]{qFilter});
            DynamicObject material = materialGroupDetail.getDynamicObject("material");
            customParam.put("material", Collections.singletonList((Long) material.getPkValue()));
        }
        DynamicObjectCollection materialGroupFrom = (DynamicObjectCollection) this.getModel().getValue("mulmaterialgroup");
        // An empty group selection adds nothing here, so the opened form receives no group key at
        // all.
        if (materialGroupFrom != null && !materialGroupFrom.isEmpty()) {
            List<Long> groupIds = materialGroupFrom.stream()
                    .map(mg -> mg.getDynamicObject("fbasedataid").getLong("id"))
                    .collect(Collectors.toList());
            customParam.put("mulmaterialgroup", groupIds);
        }
        DynamicObject materialGroupTo = (DynamicObject) this.getModel().getValue("materialgroupto");
        if (materialGroupTo != null) {
            customParam.put("materialgroupto", materialGroupTo.getPkValue());
        }

        formShowParameter.setCustomParams(customParam);
    }


    /**
     * Seeds the age bucket rows with their default widths. Only the widths feed the query; the
     * agename text is display text, and getMaterialAgeFilter builds its own labels from the
     * widths, so the two must be kept consistent by hand when defaults change.
     */
    private void initInvAgeGroup() {
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("ageentry");
        DynamicObjectType entryEntityType = entryEntity.getDynamicObjectType();

        DynamicObject entry1 = new DynamicObject(entryEntityType);
        entry1.set("agename", ResManager.loadKDString("0到6天", "MaterialGroupItoAnalysisPlugin_14", "scmc-scmdi-themeanalysis"));
        // ageval is a bucket width, not an end day: three rows of 7 cover days 0 to 20.
        entry1.set("ageval", 7);
        entryEntity.add(entry1);

        DynamicObject entry2 = new DynamicObject(entryEntityType);
        entry2.set("agename", ResManager.loadKDString("7到13天", "MaterialGroupItoAnalysisPlugin_7", "scmc-scmdi-themeanalysis"));
        entry2.set("ageval", 7);
        entryEntity.add(entry2);

        DynamicObject entry3 = new DynamicObject(entryEntityType);
        entry3.set("agename", ResManager.loadKDString("14到20天", "MaterialGroupItoAnalysisPlugin_8", "scmc-scmdi-themeanalysis"));
        entry3.set("ageval", 7);
        entryEntity.add(entry3);

        DynamicObject entry4 = new DynamicObject(entryEntityType);
        entry4.set("agename", ResManager.loadKDString("21天及以上", "MaterialGroupItoAnalysisPlugin_9", "scmc-scmdi-themeanalysis"));
        // The last bucket has no width because it is open-ended and covers everything past the
        // earlier buckets.
        entry4.set("ageval", null);
        entryEntity.add(entry4);

        // Both the entry cache and the client view are refreshed so that the rows added directly
        // to the collection are kept and shown.
        this.getModel().updateEntryCache(entryEntity);
        this.getView().updateView("ageentry");
    }

    @Override
    public void buildChart() {
        // The superclass part runs first, then the four typed charts; each of them rebuilds its
        // own filter object, so period and group lookups run once per chart.
        super.buildChart();
        buildSaleCostAndQtyChart();
        buildInvCostAndQtyChart();
        buildMaterialAgePieChart();
        buildMaterialDullBarChart();
    }


    /**
     * Turns the form's filter into ids for the data services. The period range becomes lists of
     * ids and names, with matching comparison ranges for quarter-on-quarter and year-on-year, and
     * the group selection becomes a list of group ids. Accounting org and group standard are read
     * without a null check, so both must be set; cost account is optional.
     */
    @Override
    public FilterConditionInfo getFilterConditionInfo() {
        IDataModel model = this.getModel();

        DynamicObject calOrg = (DynamicObject) model.getValue("calorg");
        DynamicObject costAccount = (DynamicObject) model.getValue("costaccount");

        DynamicObject startPeriod = (DynamicObject) model.getValue("startperiod");
        DynamicObject endPeriod = (DynamicObject) model.getValue("endperiod");
        // Ids and names both come from the values of this one map in its iteration order, so
        // position i in each list describes the same period.
        Map<Object, DynamicObject> coll = PeriodHelper.getCollByStartPeriodAndEndPeriod(startPeriod, endPeriod);
        List<Long> periodId = coll.values().stream()
                .map(period -> period.getLong("id"))
                .collect(Collectors.toList());
        List<String> periodName = coll.values().stream()
                .map(period -> period.getString("name"))
                .collect(Collectors.toList());

        Map<String, DynamicObject> qoqPeriod = PeriodHelper.getQOQPeriod(startPeriod, endPeriod);
        // The helper returns the comparison range's bounds under "startPeriod" and "endPeriod",
        // which are then expanded into every period between them.
        Map<Object, DynamicObject> qoqColl = PeriodHelper.getCollByStartPeriodAndEndPeriod(qoqPeriod.get("startPeriod"),
                qoqPeriod.get("endPeriod"));
        List<Long> qoqPeriodId = qoqColl.values().stream()
                .map(period -> period.getLong("id"))
                .collect(Collectors.toList());

        // The year-on-year range is expanded the same way; only ids are kept for the comparison
        // ranges, not names.
        Map<String, DynamicObject> yoyPeriod = PeriodHelper.getYOYPeriod(startPeriod, endPeriod);
        Map<Object, DynamicObject> yoyColl = PeriodHelper.getCollByStartPeriodAndEndPeriod(yoyPeriod.get("startPeriod"),
                yoyPeriod.get("endPeriod"));
        List<Long> yoyPeriodId = yoyColl.values().stream()
                .map(period -> period.getLong("id"))
                .collect(Collectors.toList());

        DynamicObject materialGroupStandard = (DynamicObject) model.getValue("materialgroupstandard");
        DynamicObjectCollection materialGroupFrom = (DynamicObjectCollection) model.getValue("mulmaterialgroup");
        List<Long> groupIds;
        // With one group chosen, the "to" field turns it into a range: for example, from number 01
        // to number 03 selects every group of the chosen standard whose number lies between them,
        // inclusive. With no "to" group, only the single chosen group is used.
        if (materialGroupFrom.size() == 1) {
            DynamicObject materialGroupTo = (DynamicObject) model.getValue("materialgroupto");
            // the referenced material group sits at property index 1 of the multi-basedata row
            DynamicObject from = materialGroupFrom.get(0).getDynamicObject(1);
            if (materialGroupTo == null) {
                groupIds = Collections.singletonList(from.getLong("id"));
            } else {
                QFilter groupFilter = new QFilter("number", ">=", from.get("number"));
                groupFilter.and(new QFilter("number", "<=", materialGroupTo.get("number")));
                groupFilter.and(new QFilter("standard", "=", materialGroupStandard.getPkValue()));
                Map<Object, DynamicObject> materialGroupDetailMap = BusinessDataServiceHelper.loadFromCache("bd_materialgroup",
                        "id,standard,number", groupFilter.toArray());
                groupIds = materialGroupDetailMap.values().stream()
                        .map(groupDetail -> groupDetail.getLong("id"))
                        .collect(Collectors.toList());
            }
        } else {
            // Reached with zero or with two or more chosen groups: the "to" field is ignored and
            // exactly the chosen groups are used, so an empty selection gives an empty list.
            groupIds = materialGroupFrom.stream()
                    .map(from -> from.getDynamicObject("fbasedataid").getLong("id"))
                    .collect(Collectors.toList());
        }

        FilterConditionInfo filterConditionInfo = new FilterConditionInfo();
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
        // Both metric models are read from the page cache under these keys and passed on
        // unchanged.
        filterConditionInfo.setMetricModel(getPageCache().get("scmdi_metric_cal_ito"));
        filterConditionInfo.setMetricModelWithGroup(getPageCache().get("scmdi_metric_cal_itogroup"));

        return filterConditionInfo;
    }


    /**
     * Builds the pie chart's filter from whole basedata objects rather than ids. The end date of
     * the end period is the date that stock age is measured against. Each age row's width is
     * joined into a comma-separated string, and the bucket labels are built cumulatively from the
     * same widths.
     */
    private InvAgeFilterInfo getMaterialAgeFilter() {
        IDataModel model = this.getModel();
        InvAgeFilterInfo invAgeFilterInfo = new InvAgeFilterInfo();

        invAgeFilterInfo.setCalOrg((DynamicObject) model.getValue("calorg"));

        invAgeFilterInfo.setMaterialGroupStandard((DynamicObject) model.getValue("materialgroupstandard"));
        invAgeFilterInfo.setMaterialGroupFrom((DynamicObjectCollection) model.getValue("mulmaterialgroup"));
        invAgeFilterInfo.setMaterialGroupTo((DynamicObject) model.getValue("materialgroupto"));

        DynamicObject endPeriod = (DynamicObject) model.getValue("endperiod");
        Date enddate = endPeriod.getDate("enddate");
        invAgeFilterInfo.setEndDate(enddate);
        DynamicObjectCollection entryEntity = model.getEntryEntity("ageentry");
        // 32 is only a capacity hint; the list grows with however many age rows exist.
        List<Integer> intervalDays = new ArrayList<>(32);
        for (DynamicObject entry : entryEntity) {
            int day = entry.getInt("ageval");
            intervalDays.add(day);
        }
        String ageVal = StringUtils.join(intervalDays, ",");
        invAgeFilterInfo.setIntervalDays(ageVal);
        int size = entryEntity.size();
        List<String> groupList = new ArrayList<>(size);
        // end carries the running total of widths, so each bucket starts where the previous one
        // stopped.
        int end = 0;

        // Each ageentry row holds a bucket width, and the labels are cumulative. With the default
        // widths 7, 7, 7 this gives "0-6天", "7-13天" and "14-20天", and the closing label below
        // becomes "21天及以上". A row that reads as zero or less adds nothing and stops the loop.
        // Rows after it get no label.
        for (DynamicObject entry : entryEntity) {
            int day = entry.getInt("ageval");
            int start = end;
            if (day <= 0) {
                break;
            }
            end = day + end;
            String msg = ResManager.loadKDString("%s-%s天", "MaterialGroupItoAnalysisPlugin_19", "scmc-scmdi-themeanalysis");
            groupList.add(String.format(msg, start, end - 1));
        }
        // The closing open-ended bucket starts at the running total, so with the defaults it is
        // labelled from day 21, and with widths 10 and 20 it would start at 30.
        String msg = ResManager.loadKDString("%s天及以上", "MaterialGroupItoAnalysisPlugin_20", "scmc-scmdi-themeanalysis");
        groupList.add(String.format(msg, end));
        invAgeFilterInfo.setInvAgeGroup(groupList);

        return invAgeFilterInfo;
    }


    /**
     * Builds the dull-stock chart's filter from the group selection, the dull days and type chosen
     * on the form, and the period range. The dulldays and dulltype values are cast directly, so
     * the fields must hold an Integer and a String. Only the grouped metric model is passed.
     */
    private DullMaterialFilterInfo getDullMaterialFilter() {
        IDataModel model = this.getModel();

        DullMaterialFilterInfo dullMaterialFilterInfo = new DullMaterialFilterInfo();
        dullMaterialFilterInfo.setCalOrg((DynamicObject) model.getValue("calorg"));
        dullMaterialFilterInfo.setCostAccount((DynamicObject) model.getValue("costaccount"));
        dullMaterialFilterInfo.setMaterialGroupStandard((DynamicObject) model.getValue("materialgroupstandard"));
        dullMaterialFilterInfo.setMaterialGroupFrom((DynamicObjectCollection) model.getValue("mulmaterialgroup"));
        dullMaterialFilterInfo.setMaterialGroupTo((DynamicObject) model.getValue("materialgroupto"));

        dullMaterialFilterInfo.setDullDays((Integer) model.getValue("dulldays"));

        dullMaterialFilterInfo.setDullType((String) model.getValue("dulltype"));

        DynamicObject startPeriod = (DynamicObject) model.getValue("startperiod");
        DynamicObject endPeriod = (DynamicObject) model.getValue("endperiod");
        Map<Object, DynamicObject> coll = PeriodHelper.getCollByStartPeriodAndEndPeriod(startPeriod, endPeriod);
        // One end date per period, in the same order as the period map, which is also passed
        // whole.
        List<Date> enddateColl = coll.values().stream()
                .map(period -> period.getDate("enddate"))
                .collect(Collectors.toList());
        dullMaterialFilterInfo.setEndDateColl(enddateColl);
        dullMaterialFilterInfo.setPeriod(coll);
        dullMaterialFilterInfo.setMetricModelWithGroup(getPageCache().get("scmdi_metric_cal_itogroup"));
        return dullMaterialFilterInfo;
    }

    /**
     * Rebuilds the material grid from scratch on each call, so rows never pile up across filter
     * changes. Each MaterialItoInfo becomes one row, and the cache and view are refreshed at the
     * end so the client shows the new rows.
     */
    @Override
    public void buildEntryEntity() {
        //清空entryentity
        this.getModel().deleteEntryData("entryentity");

        // Cast to a primitive, so the checkbox value must not be null; it decides whether
        // materials with zero values are included.
        boolean zeroShow = (boolean) this.getModel().getValue("checkboxfield");
        List<MaterialItoInfo> materialEntryEntityData = ItoEntryEntityDataService.getMaterialEntryEntityData(getFilterConditionInfo(), zeroShow);

        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        DynamicObjectType entryEntityType = entryEntity.getDynamicObjectType();

        for (MaterialItoInfo materialItoInfo : materialEntryEntityData) {
            DynamicObject entry = new DynamicObject(entryEntityType);
            entry.set("materialgroup", materialItoInfo.getMaterialGroup());
            entry.set("material", materialItoInfo.getMaterial());
            entry.set("salecost", materialItoInfo.getSaleCost());
            entry.set("inventorycost", materialItoInfo.getInventoryCost());
            entry.set("turnrate", materialItoInfo.getTurnRate());
            entry.set("turndays", materialItoInfo.getTurnDays());
            entry.set("currency", materialItoInfo.getCurrency());
            entryEntity.add(entry);
        }
        this.getModel().updateEntryCache(entryEntity);
        this.getView().updateView("entryentity");
    }


    /**
     * Draws sale cost per period. The tooltip follows the axis with a shaded pointer, and the
     * chart is cleared before new axes and series are created, because this method runs again on
     * every group filter change.
     */
    private void buildSaleCostAndQtyChart() {
        PointLineChart saleLineChart = getControl("pointlinechartap");
        saleLineChart.addTooltip("trigger", "axis");
        Map<String, Object> axisPointType = new HashMap<>(1);
        axisPointType.put("type", "shadow");
        saleLineChart.addTooltip("axisPointer", axisPointType);
        saleLineChart.clearData();
        saleLineChart.setMargin(Position.left, "5%");

        // The category axis is set up before the series so the series values line up with the
        // period labels by position.
        LineChartInfo saleCostAndQtyChartData = ItoChartDataService.getSaleCostAndQtyChartData(getFilterConditionInfo());

        setCostAndQtyLineChartAxisTick(saleLineChart, saleCostAndQtyChartData);

        setCostAndQtyLineChartData(saleLineChart, saleCostAndQtyChartData);

        saleLineChart.setLegendAlign(XAlign.right, YAlign.top);
        saleLineChart.setShowTitle(true);
        saleLineChart.setShowTooltip(true);
        saleLineChart.setShowLegend(true);
        saleLineChart.setLegendVertical(false);

        saleLineChart.refresh();
    }

    /**
     * Same construction as the sale chart, on its own control and with inventory cost data from
     * the service.
     */
    private void buildInvCostAndQtyChart() {
        PointLineChart invLineChart = getControl("pointlinechartap1");
        invLineChart.addTooltip("trigger", "axis");
        Map<String, Object> axisPointType = new HashMap<>(1);
        axisPointType.put("type", "shadow");
        invLineChart.addTooltip("axisPointer", axisPointType);
        invLineChart.clearData();
        invLineChart.setMargin(Position.left, "5%");

        LineChartInfo invCostAndQtyChartData = ItoChartDataService.getInvCostAndQtyChartData(getFilterConditionInfo());

        setCostAndQtyLineChartAxisTick(invLineChart, invCostAndQtyChartData);

        setCostAndQtyLineChartData(invLineChart, invCostAndQtyChartData);

        invLineChart.setLegendAlign(XAlign.right, YAlign.top);
        invLineChart.setShowTitle(true);
        invLineChart.setShowTooltip(true);
        invLineChart.setShowLegend(true);
        invLineChart.setLegendVertical(false);

        invLineChart.refresh();
    }

    /**
     * Draws stock age as a ring: the radius pair sets inner and outer size, slice labels are
     * hidden, and the vertical legend on the right names the buckets instead.
     */
    private void buildMaterialAgePieChart() {
        PieChart itoChart = getControl("piechartap");
        itoChart.addTooltip("trigger", "item");
        Map<String, Object> axisPointType = new HashMap<>(1);
        axisPointType.put("type", "shadow");
        itoChart.addTooltip("axisPointer", axisPointType);
        itoChart.clearData();
        PieSeries pieSeries = itoChart.createPieSeries("");
        // The slices come from the age filter, so editing the age rows and clicking the vector
        // control changes both the bucket boundaries and their labels.
        ItemValue[] pieChartData = ItoChartDataService.getInvAgeChartData(getMaterialAgeFilter());
        pieSeries.setData(pieChartData);
        pieSeries.setRadius("50%", "70%");
        Label label = new Label();
        label.setShow(false);
        pieSeries.setLabel(label);
        itoChart.setLegendAlign(XAlign.right, YAlign.center);
        itoChart.setLegendVertical(true);
        itoChart.setShowTooltip(true);
        itoChart.setShowLegend(true);
        itoChart.refresh();
    }

    /**
     * Draws dull-stock share per period as stacked bars; it is rebuilt from this method whenever
     * dull type or days change, besides the full buildChart path.
     */
    private void buildMaterialDullBarChart() {
        HistogramChart dullBarChart = getControl("histogramchartap");
        dullBarChart.addTooltip("trigger", "axis");
        Map<String, Object> axisPointType = new HashMap<>(1);
        axisPointType.put("type", "shadow");
        dullBarChart.addTooltip("axisPointer", axisPointType);
        dullBarChart.clearData();

        StackedBarChartInfo invDullChartData = ItoChartDataService.getInvDullChartData(getDullMaterialFilter());
        setDullBarChartAxis(dullBarChart, invDullChartData);

        setDullBarChartData(dullBarChart, invDullChartData);

        dullBarChart.setLegendAlign(XAlign.center, YAlign.top);
        dullBarChart.setShowTooltip(true);
        dullBarChart.setShowLegend(true);
        dullBarChart.setLegendVertical(false);
        dullBarChart.refresh();
    }


    /**
     * Builds a raw option map for the custom chart and sends it to the client as its "data"
     * property. Each point is an array: index 0 is inventory cost on x, index 1 sale cost on y,
     * index 2 turnover rate, and index 3 the material name, which click() later receives as the
     * label.
     */
    private void buildSaleAndInvCostBubbleChart() {
        Control customChart = this.getControl("customchartap");

        Map<String, Object> result = new HashMap<>(3);

        List<Map<String, Object>> seriesList = new ArrayList<>();
        Map<String, Object> seriesMap = new HashMap<>(3);
        Map<String, Object> titleMap = new HashMap<>(1);
        titleMap.put("text", ResManager.loadKDString("销售&库存成本影响分析", "MaterialGroupItoAnalysisPlugin_15", "scmc-scmdi-themeanalysis"));
        result.put("title", titleMap);

        boolean zeroShow = (boolean) this.getModel().getValue("checkboxfield");
        List<Object[]> saleAndInvCostChartData = ItoChartDataService.getSaleAndInvCostChartData(getFilterConditionInfo(), zeroShow);

        seriesMap.put("data", saleAndInvCostChartData);
        // Bubble size equals the point's turnover rate, so a rate of 12.5 gives a symbol size of
        // 12.5 and a rate of 0 gives an invisible bubble.
        seriesMap.put("symbolSize", "function (data) { return data[2]; }");
        seriesMap.put("type", "scatter");
        seriesList.add(seriesMap);

        result.put("series", seriesList);

        Map<String, Object> xAxisMap = new HashMap<>(1);
        xAxisMap.put("name", ResManager.loadKDString("库存成本", "MaterialGroupItoAnalysisPlugin_17", "scmc-scmdi-themeanalysis"));
        Map<String, Object> yAxisMap = new HashMap<>(1);
        yAxisMap.put("name", ResManager.loadKDString("销售成本", "MaterialGroupItoAnalysisPlugin_16", "scmc-scmdi-themeanalysis"));
        result.put("xAxis", xAxisMap);
        result.put("yAxis", yAxisMap);
        Map<String, Object> gridMap = new HashMap<>(1);
        gridMap.put("right", "10%");
        result.put("grid", gridMap);
        Map<String, Object> tooltipMap = new HashMap<>(1);
        tooltipMap.put("trigger", "item");

        // The tooltip shows the name, then sale cost from value[1], inventory cost from value[0]
        // and turnover rate from value[2], with localized captions joined into the function source
        // text.
        tooltipMap.put("formatter", "function (data) {" +
                "return data.value[3] + '<br>'" +
                "+'" + ResManager.loadKDString("销售成本", "MaterialGroupItoAnalysisPlugin_16", "scmc-scmdi-themeanalysis") + "："
                + "'+data.value[1] + '<br>'" +
                "+'" + ResManager.loadKDString("库存成本", "MaterialGroupItoAnalysisPlugin_17", "scmc-scmdi-themeanalysis") + "："
                + "'+data.value[0] + '<br>'" +
                "+'" + ResManager.loadKDString("库存周转率", "MaterialGroupItoAnalysisPlugin_18", "scmc-scmdi-themeanalysis") + "："
                + "'+data.value[2] + '<br>'" +
                ";}");

        result.put("tooltip", tooltipMap);

        // These paths tell the client which string values are function source rather than plain
        // text: series 0's symbolSize and the tooltip formatter. Index 0 matches the single series
        // added above.
        List<List<Object>> funcPaths = new ArrayList<>(10);
        List<Object> symbolSizePath = new ArrayList<>();
        symbolSizePath.add("series");
        symbolSizePath.add(0);
        symbolSizePath.add("symbolSize");

        List<Object> formatterPath = new ArrayList<>();
        formatterPath.add("tooltip");
        formatterPath.add("formatter");

        funcPaths.add(symbolSizePath);
        funcPaths.add(formatterPath);

        result.put("functions", funcPaths);

        IClientViewProxy clientViewProxy = this.getView().getService(IClientViewProxy.class);
        // Set through the client view proxy, so the option map goes to the browser and is not
        // stored in the data model.
        clientViewProxy.setFieldProperty(customChart.getKey(), "data", result);
    }


    /**
     * Builds the period category axis: interval 0 forces every tick and label to show, and the
     * 30-degree rotation keeps long period names from overlapping.
     */
    private void setCostAndQtyLineChartAxisTick(PointLineChart saleLineChart, LineChartInfo saleCostAndQtyChartData) {
        Axis axis = saleLineChart.createXAxis("", AxisType.category);
        List<String> periodAxis = saleCostAndQtyChartData.getPeriodAxis();
        axis.setCategorys(periodAxis);
        axis.setPosition(Position.bottom);
        axis.setPropValue("nameGap", "10");

        Map<String, Object> axisTick = new HashMap<>(2);
        axisTick.put("interval", "0");
        axisTick.put("show", Boolean.TRUE);
        axis.setPropValue("axisTick", axisTick);

        Map<String, Object> axisLabel = new HashMap<>(3);
        axisLabel.put("rotate", "30");
        axisLabel.put("show", Boolean.TRUE);
        axisLabel.put("interval", 0);
        axis.setPropValue("axisLabel", axisLabel);

        setLineColor(axis, "#999999");
    }

    /**
     * Only the first line's name and data are drawn; the same name labels both the y-axis and the
     * series, so the legend entry and axis title match.
     */
    private void setCostAndQtyLineChartData(PointLineChart saleLineChart, LineChartInfo saleCostAndQtyChartData) {

        Axis costY = saleLineChart.createYAxis(saleCostAndQtyChartData.getFirstLineChartName(), AxisType.value);
        costY.setPropValue("nameGap", "8");
        BigDecimal[] costLineChartData = saleCostAndQtyChartData.getFirstLineChartData();
        LineSeries costLineSeries = saleLineChart.createLineSeries(saleCostAndQtyChartData.getFirstLineChartName());
        costLineSeries.setData(costLineChartData);
        costLineSeries.setLineColor("#40A9FF");
        Label label = new Label();
        label.setShow(false);
        costLineSeries.setLabel(label);

        Map<String, Object> axisTick = new HashMap<>(1);
        axisTick.put("show", Boolean.TRUE);
        costY.setPropValue("axisTick", axisTick);

        Map<String, Object> splitLine = new HashMap<>(1);
        Map<String, Object> lineStyle = new HashMap<>(2);
        lineStyle.put("type", "dotted");
        lineStyle.put("color", "#8A8B99");
        splitLine.put("lineStyle", lineStyle);
        costY.setPropValue("splitLine", splitLine);

        // Axis line and dotted split lines share one grey so the grid reads as a single style.
        setLineColor(costY, "#8A8B99");

        Map<String, Object> costAxisLabel = new HashMap<>(1);
        costAxisLabel.put("formatter", "{value}");
        costY.setPropValue("axisLabel", costAxisLabel);
    }

    /**
     * Same period axis as the line charts, with labels rotated 45 degrees.
     */
    private void setDullBarChartAxis(HistogramChart dullBarChart, StackedBarChartInfo invDullChartData) {
        Axis axis = dullBarChart.createXAxis("", AxisType.category);
        List<String> periodAxis = invDullChartData.getPeriodAxis();
        axis.setCategorys(periodAxis);
        axis.setPosition(Position.bottom);
        axis.setPropValue("nameGap", "10");

        Map<String, Object> axisTick = new HashMap<>(2);
        axisTick.put("interval", "0");
        axisTick.put("show", Boolean.TRUE);
        axis.setPropValue("axisTick", axisTick);

        Map<String, Object> axisLabel = new HashMap<>(3);
        axisLabel.put("rotate", "45");
        axisLabel.put("show", Boolean.TRUE);
        axisLabel.put("interval", 0);
        axis.setPropValue("axisLabel", axisLabel);

        setLineColor(axis, "#999999");
    }

    /**
     * Each map entry becomes one bar series, all in the same stack "Ad", so each period's bar is
     * the sum of the entries. The colour list has two entries, so the data map must hold no more
     * than two series.
     */
    private void setDullBarChartData(HistogramChart dullBarChart, StackedBarChartInfo invDullChartData) {
        Axis barY = dullBarChart.createYAxis("", AxisType.value);
        barY.setPropValue("nameGap", "8");
        Map<String, BigDecimal[]> barChartData = invDullChartData.getBarChartData();
        int barChartIndex = 0;
        for (Map.Entry<String, BigDecimal[]> entry : barChartData.entrySet()) {
            String name = entry.getKey();
            BarSeries barSeries = dullBarChart.createBarSeries(name);
            barSeries.setBarWidth("20px");
            barSeries.setStack("Ad");
            barSeries.setData(entry.getValue());

            barSeries.setColor(getBarChartColorList().get(barChartIndex));
            Label label = new Label();
            label.setShow(false);
            barSeries.setLabel(label);

            barChartIndex++;
        }

        Map<String, Object> axisTick = new HashMap<>(1);
        axisTick.put("show", Boolean.TRUE);
        barY.setPropValue("axisTick", axisTick);

        Map<String, Object> splitLine = new HashMap<>(1);
        Map<String, Object> lineStyle = new HashMap<>(2);
        lineStyle.put("type", "dotted");
        lineStyle.put("color", "#8A8B99");
        splitLine.put("lineStyle", lineStyle);
        barY.setPropValue("splitLine", splitLine);

        setLineColor(barY, "#8A8B99");

        Map<String, Object> barAxisLabel = new HashMap<>(1);
        // Values are shown with a percent sign; the service data is expected to already be in
        // percent units.
        barAxisLabel.put("formatter", "{value}%");
        barY.setPropValue("axisLabel", barAxisLabel);
    }

    /**
     * A new list is built on each call; position decides colour, so the first series is always the
     * first colour.
     */
    private List<String> getBarChartColorList() {
        List<String> list = new ArrayList<>();
        list.add("#1890FF");
        list.add("#45DAD1");
        return list;
    }

    /**
     * Sets only the axis line's colour, nested as axisLine.lineStyle.color, and replaces any
     * axisLine property set earlier on the same axis.
     */
    private void setLineColor(Axis axis, String color) {
        Map<String, Object> axisLineMap = new HashMap<>(1);
        Map<String, Object> lineStyleMap = new HashMap<>(1);
        lineStyleMap.put("color", color);
        axisLineMap.put("lineStyle", lineStyleMap);
        axis.setPropValue("axisLine", axisLineMap);
    }


}
