/*
 * Drives an inventory-turnover analysis form: it keeps the filter fields (calculation org, cost
 * account, start and end period, material group standard, material groups and material) consistent
 * with each other, keeps an editable age-bucket grid whose row names are derived from the day
 * counts, and draws four number cards plus a bar-and-line trend chart. Chart data comes from
 * ItoChartDataService, which is given the FilterConditionInfo that each subclass supplies. Field
 * edits reach propertyChanged, which resets dependent fields and, for org and valid period
 * changes, rebuilds the charts. Lookups on F7 fields are narrowed in beforeF7Select using the
 * values already chosen. Subclasses also build the filter condition and the entry grid.
 */
package kd.scmc.scmdi.plugin.form.itoanalysis;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.AfterAddRowEventArgs;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDBizException;
import kd.bos.form.IPageCache;
import kd.bos.form.chart.Axis;
import kd.bos.form.chart.AxisType;
import kd.bos.form.chart.BarSeries;
import kd.bos.form.chart.CustomChart;
import kd.bos.form.chart.LineSeries;
import kd.bos.form.chart.Position;
import kd.bos.form.chart.XAlign;
import kd.bos.form.chart.YAlign;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.scmc.scmdi.business.helper.BeforeF7SelectHelper;
import kd.scmc.scmdi.business.helper.DataChangeHelper;
import kd.scmc.scmdi.business.helper.OrgHelper;
import kd.scmc.scmdi.business.helper.PeriodHelper;
import kd.scmc.scmdi.business.helper.PermissionHelper;
import kd.scmc.scmdi.common.entity.CombinationChartInfo;
import kd.scmc.scmdi.common.entity.DigitalCardInfo;
import kd.scmc.scmdi.common.entity.FilterConditionInfo;
import kd.scmc.scmdi.service.mservices.ItoChartDataService;

/**
 * Base form plugin that also listens to its own F7 base-data fields, so the lookup filters can
 * depend on the org, standard and groups already chosen on the page.
 */
public abstract class AbstractItoAnalysisPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    /**
     * Written into materialgroupstandard each time the calculation org changes, so a fresh org
     * always starts from this one standard record.
     */
    private static final Long INIT_MATERIALGROUPSTANDARD_ID = 730148448254487552L;

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Registers the F7 listener for six fields; addF7Listener skips any key whose control is
        // not on the page.
        addF7Listener(this, "calorg", "startperiod", "endperiod", "mulmaterialgroup", "materialgroupto",
                "materialgroupstandard");
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // 获取模型id
        getModelerId();
        // Runs after the mapping cache is filled and before buildChart, which fetches chart data
        // through getFilterConditionInfo.
        buildFilterCondition();
        // 构建图表
        buildChart();
        buildEntryEntity();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // Returns early only when the thread-local flag from DataChangeHelper is explicitly false;
        // a null or true flag lets the change be handled.
        final Boolean triggerChangeEventLocal = DataChangeHelper.triggerChangeEventLocal.get();
        if(triggerChangeEventLocal!=null && !triggerChangeEventLocal) {
            return;
        }
        String key = e.getProperty().getName();
        ChangeData[] valueSet = e.getChangeSet();
        // Only the first entry of the change set is read, so a batch change is handled as a single
        // edit of its first row.
        Object newValue = valueSet[0].getNewValue();
        Object oldValue = valueSet[0].getOldValue();
        int rowIndex = valueSet[0].getRowIndex();
        // Org changes rebuild the charts right here; period changes rebuild them inside their
        // handlers only after validation passes; group and material changes only rebuild the entry
        // grid.
        switch (key) {
            case "calorg":
                calOrgChanged(newValue);
                buildChart();
                break;
            case "startperiod":
                startPeriodChanged((DynamicObject) newValue, oldValue);
                break;
            case "endperiod":
                endPeriodChanged((DynamicObject) newValue, oldValue);
                break;
            case "materialgroupstandard":
                materialGroupStandardChanged();
                break;
            case "mulmaterialgroup":
                materialGroupFromChanged(newValue);
                break;
            case "materialgroupto":
            case "material":
                buildEntryEntity();
                break;
            case "ageval":
                invAgeGroupChanged(rowIndex, oldValue, newValue);
                break;
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent evt) {
        // Each branch narrows the lookup list of one field; the helpers for org and periods get
        // what they need from the event or the cost account, the rest check prerequisites first.
        String key = evt.getProperty().getName();
        switch (key) {
            case "calorg":
                BeforeF7SelectHelper.beforeF7Select4CalOrg(evt);
                break;
            case "startperiod":
            case "endperiod":
                // Both period pickers are filtered by the cost account currently on the model,
                // which calOrgChanged and setFilterConditionDefaultValue keep in step with the
                // org.
                BeforeF7SelectHelper.beforeF7Select4Period(evt, (DynamicObject) getModel().getValue("costaccount"));
                break;
            case "mulmaterialgroup":
            case "materialgroupto":
                materialGroupBeforeF7Select(evt, key);
                break;
            case "materialgroupstandard":
                materialGroupStandardBeforeF7Select(evt);
                break;
            case "material":
                materialBeforeF7Select(evt);
                break;
        }
    }

    /**
     * 子类需实现，构建页面筛选条件
     */
    public abstract void buildFilterCondition();

    /**
     * Subclasses fill the entry grid; it is called on form creation and again whenever
     * materialgroupto or material changes.
     */
    public abstract void buildEntryEntity();

    /**
     * 获取模型ID
     */
    private void getModelerId() {
        // Loads the enabled mapping rows for the two biz entities and caches each one's
        // metric_entity_identity in the page cache, keyed by the biz entity's primary key as a
        // string.
        List<String> list = new ArrayList<>(2);
        list.add("scmdi_metric_cal_ito");
        list.add("scmdi_metric_cal_itogroup");
        QFilter[] filters = new QFilter[]{
                new QFilter("biz_entity", "in", list),
                new QFilter("enable", "=", "1")
        };
        // loadFromCache returns a map keyed by primary key; only the two selected properties are
        // read from each row.
        Map<Object, DynamicObject> metricsMapping = BusinessDataServiceHelper.loadFromCache("scmdi_metrics_mapping",
                "biz_entity,metric_entity_identity", filters);
        IPageCache pageCache = getPageCache();
        for (DynamicObject dynamicObject : metricsMapping.values()) {
            DynamicObject entity = dynamicObject.getDynamicObject("biz_entity");
            // A later row with the same biz entity key overwrites the earlier value in the page
            // cache.
            pageCache.put((String) entity.getPkValue(), dynamicObject.getString("metric_entity_identity"));
        }
    }

    @Override
    public void afterAddRow(AfterAddRowEventArgs e) {
        super.afterAddRow(e);
        // A new age row is named from the row above it: its lower bound is the upper day of the
        // previous row's name plus the previous row's day count.
        if ("ageentry".equals(e.getEntryProp().getName())) {
            // The newly added row is assumed to be the last row, so the row above it is at
            // rowIndex - 1.
            int rowIndex = getModel().getEntryRowCount("ageentry") - 1;
            // 取上一行名称中"to"或"到"与"days"或"天"之间的值
            int lastFrom;
            // If the previous row has no name yet, the new row keeps an empty name and stays
            // editable.
            String prefixString = (String) getModel().getValue("agename", rowIndex - 1);
            if (StringUtils.isEmpty(prefixString)) {
                return;
            }
            String lastTo;
            // English names are cut between "to" and "days"; otherwise between the localized 到 and
            // 天. Example: "30到59天" yields "59". The text between must parse as an integer or
            // parseInt throws NumberFormatException.
            if (prefixString.contains("days")) {
                lastTo = prefixString.substring(prefixString.indexOf("to") + 2, prefixString.indexOf("days")).trim();
            } else {
                lastTo = prefixString.substring(prefixString.indexOf(ResManager.loadKDString("到", "MaterialGroupItoAnalysisPlugin_0", "scmc-scmdi-themeanalysis")) + 1, prefixString.indexOf(ResManager.loadKDString("天", "MaterialGroupItoAnalysisPlugin_1", "scmc-scmdi-themeanalysis")));
            }
            // The previous row's ageval must be set; it is unboxed in the addition below.
            Integer rowIntervalDays = (Integer) getModel().getValue("ageval", rowIndex - 1);
            // The name of the new row is locked, since it is always derived and never typed.
            getView().setEnable(Boolean.FALSE, rowIndex, "agename");
            // Example: previous name "30到59天" with ageval 30 gives lastFrom 89, so the new row is
            // named "89天及以上" (89 days and above).
            lastFrom = Integer.parseInt(lastTo) + rowIntervalDays;
            getModel().setValue("agename", String.format(ResManager.loadKDString("%1$s天及以上", "MaterialGroupItoAnalysisPlugin_2", "scmc-scmdi-themeanalysis"), lastFrom), rowIndex);
        }
    }

    @Override
    public void beforeDeleteRow(BeforeDeleteRowEventArgs e) {
        // Deleting from the age grid is allowed one row at a time and never for the first two
        // rows; throwing KDBizException stops the delete.
        if ("ageentry".equals(e.getEntryProp().getName())) {
            int[] rowIndex = e.getRowIndexs();
            if (rowIndex.length != 1) {
                throw new KDBizException(ResManager.loadKDString("不能一次性删除多行，请一行行删除", "MaterialGroupItoAnalysisPlugin_3", "scmc-scmdi-themeanalysis"));
            }
            // Rows 0 and 1 are reserved, so the grid never drops below two rows through this
            // handler.
            if (rowIndex[0] == 0 || rowIndex[0] == 1) {
                throw new KDBizException(ResManager.loadKDString("第一行和第二行为保留行，不能删除", "MaterialGroupItoAnalysisPlugin_4", "scmc-scmdi-themeanalysis"));
            }
        }
    }

    @Override
    public void afterDeleteRow(AfterDeleteRowEventArgs args) {
        super.afterDeleteRow(args);
        // After a delete every age row is renamed so the ranges run on from each other, and the
        // new last row becomes the open-ended bucket.
        if ("ageentry".equals(args.getEntryProp().getName())) {
            // The localized "0到X天" template gives the separator (character at index 1) and the
            // unit (last character) used to cut and rebuild names.
            String sbFirst = ResManager.loadKDString("0到X天", "MaterialGroupItoAnalysisPlugin_5", "scmc-scmdi-themeanalysis");
            String prefixWord = sbFirst.substring(1, 2);
            String suffixWord = sbFirst.substring(sbFirst.length() - 1);
            // For a template containing "to", the separator becomes "to" and the unit becomes the
            // text after "X ", so spaced English names are built instead.
            if (sbFirst.toLowerCase().contains("to")) {
                prefixWord = "to";
                StringBuilder sb = new StringBuilder(sbFirst.trim());
                sb.replace(1, 4, " to X ");
                sbFirst = sb.toString();
                suffixWord = sbFirst.substring(sbFirst.indexOf("X ") + 2);
            }

            // Holds the previous row's rebuilt name; each row's range starts one day after the
            // upper bound read from it.
            String sb = "";
            DynamicObjectCollection entry2Entity = getModel().getEntryEntity("ageentry");
            if (entry2Entity == null || entry2Entity.isEmpty()) {
                return;
            }
            int size = entry2Entity.size();
            // 重新计算各行账龄分组名称
            for (int i = 0; i < size; i++) {
                // getInt on a row whose ageval is empty returns the field's default, which feeds
                // the name arithmetic below.
                int invAgeGroup = entry2Entity.get(i).getInt("ageval");
                // Trace with ageval 30, 30, 60 and a last row: row 0 becomes "0到29天" (ageval minus
                // 1 as the upper bound), row 1 "30到59天", row 2 "60到119天", last "120天及以上".
                if (i == 0) {
                    sbFirst = sbFirst.replace("X", String.valueOf(invAgeGroup - 1));
                    getModel().setValue("agename", sbFirst, i);
                    sb = sbFirst;
                } else if (i != (size - 1)) {
                    String lastTo = sb.substring(sb.indexOf(prefixWord) + prefixWord.length(), sb.indexOf(suffixWord)).trim();
                    String s;
                    if ("to".equals(prefixWord)) {
                        s = (Integer.parseInt(lastTo) + 1) + " " + prefixWord + " " + (Integer.parseInt(lastTo) + invAgeGroup) + " " + suffixWord;
                    } else {
                        s = (Integer.parseInt(lastTo) + 1) + prefixWord + (Integer.parseInt(lastTo) + invAgeGroup) + suffixWord;
                    }
                    DataChangeHelper.setValue(getModel(), "agename", s, i, false);
                    sb = s;
                } else {
                    String lastTo = sb.substring(sb.indexOf(prefixWord) + prefixWord.length(), sb.indexOf(suffixWord)).trim();
                    lastTo = String.format(ResManager.loadKDString("%1$s天及以上", "MaterialGroupItoAnalysisPlugin_2", "scmc-scmdi-themeanalysis"), Integer.parseInt(lastTo) + 1);
                    DataChangeHelper.setValue(getModel(), "agename", lastTo, i, false);
                    // The open-ended last row has no day count, so its ageval is cleared.
                    DataChangeHelper.setValue(getModel(), "ageval", null, i, false);
                }
            }

        }
    }

    /**
     * 在库账龄分组(天)变更事件
     */
    public void invAgeGroupChanged(int rowIndex, Object oldValue, Object newValue) {
        // 当输入的天数为0时，提示错误并还原修改之前的数值
        if ((int) newValue == 0) {
            // A day count of zero is rejected with a notice and the previous value is written
            // back; the cast to int requires newValue to be non-null.
            getView().showErrorNotification(ResManager.loadKDString("值不能为空", "MaterialGroupItoAnalysisPlugin_6", "scmc-scmdi-themeanalysis"));
            DataChangeHelper.setValue(getModel(), "ageval", oldValue, false);
            return;
        }
        // Uses the same template split as afterDeleteRow to find the separator and unit for
        // rebuilding names.
        String sbFirst = ResManager
                .loadKDString("0到X天", "MaterialGroupItoAnalysisPlugin_5", "scmc-scmdi-themeanalysis");
        String prefixWord = sbFirst.substring(1, 2);
        String suffixWord = sbFirst.substring(sbFirst.length() - 1);
        if (sbFirst.toLowerCase().contains("to")) {
            StringBuilder sb = new StringBuilder(sbFirst.trim());
            sb.replace(1, 4, " to X ");
            sbFirst = sb.toString();
            prefixWord = "to";
            suffixWord = sbFirst.substring(sbFirst.indexOf("X ") + 2);
        }
        String sb = "";
        DynamicObjectCollection entry2Entity = getModel().getEntryEntity("ageentry");
        if (entry2Entity == null || entry2Entity.isEmpty()) {
            return;
        }
        int size = entry2Entity.size();
        // 若变更的是最后一行，则新增一行
        if (rowIndex == size - 1) {
            // Editing the last row appends a new row, except when the grid has exactly two rows
            // and row 1 still holds 0. The "newentry" operation also fires afterAddRow, which
            // names the new row.
            if (size == 2 && entry2Entity.get(1).getInt("ageval") != 0) {
                getView().invokeOperation("newentry");
                // The collection is reloaded after the operation so the rename loop sees the added
                // row.
                entry2Entity = getModel().getEntryEntity("ageentry");
                size = entry2Entity.size();
            } else if (size != 2) {
                getView().invokeOperation("newentry");
                entry2Entity = getModel().getEntryEntity("ageentry");
                size = entry2Entity.size();
            }
        }
        // 重新计算各行账龄分组名称
        for (int i = 0; i < size; i++) {
            // Same renaming as after a delete: row 0 is "0到(ageval-1)天", middle rows continue from
            // the previous upper bound, the last row is open-ended; here the last row's ageval is
            // kept.
            int invAgeGroup = entry2Entity.get(i).getInt("ageval");
            if (i == 0) {
                sbFirst = sbFirst.replace("X", String.valueOf(invAgeGroup - 1));
                DataChangeHelper.setValue(getModel(), "agename", sbFirst, i, false);
                sb = sbFirst;
            } else if (i != (size - 1)) {
                String lastTo = sb.substring(sb.indexOf(prefixWord) + prefixWord.length(), sb.indexOf(suffixWord)).trim();
                String s;
                if ("to".equals(prefixWord)) {
                    s = (Integer.parseInt(lastTo) + 1) + " " + prefixWord + " " + (Integer.parseInt(lastTo) + invAgeGroup) + " " + suffixWord;
                } else {
                    s = (Integer.parseInt(lastTo) + 1) + prefixWord + (Integer.parseInt(lastTo) + invAgeGroup) + suffixWord;
                }
                DataChangeHelper.setValue(getModel(), "agename", s, i, false);
                sb = s;
            } else {
                String lastTo = sb.substring(sb.indexOf(prefixWord) + prefixWord.length(), sb.indexOf(suffixWord)).trim();
                lastTo = String.format(ResManager.loadKDString("%1$s天及以上", "MaterialGroupItoAnalysisPlugin_2", "scmc-scmdi-themeanalysis"),
                        Integer.parseInt(lastTo) + 1);
                DataChangeHelper.setValue(getModel(), "agename", lastTo, i, false);
                sb = lastTo;
            }
        }
    }

    /**
     * 设置筛选条件初始默认值
     */
    public void setFilterConditionDefaultValue() {
        // Picks the default calculation org from the current user and org through the permission
        // helper; nothing is set when it returns null or 0.
        long userId = RequestContext.get().getCurrUserId();
        Long userOrgId = RequestContext.get().getOrgId();
        Long calOrgId = PermissionHelper.getCalOrgByUserOrg(userId, userOrgId, "scmdi_itoanalysis", "47150e89000000ac");
        if (calOrgId == null || calOrgId == 0L) {
            return;
        }
        getModel().setValue("calorg", calOrgId);
        // The cost account of the org decides the default periods; if the org has none, calorg is
        // set but costaccount and the periods stay untouched.
        DynamicObject costAccount = OrgHelper.getCostAccountByCalOrg(calOrgId);
        if (costAccount != null) {
            getModel().setValue("costaccount", costAccount.getLong("id"));
            costAccountChanged(costAccount);
        }
    }

    /**
     * With no cost account both periods are cleared; otherwise the start and current periods of
     * the account drive the defaults.
     */
    private void costAccountChanged(DynamicObject costAccount) {
        if (costAccount == null) {
            getModel().setValue("startperiod", null);
            getModel().setValue("endperiod", null);
            return;
        }
        Map<String, DynamicObject> startAndCurrentPeriod = PeriodHelper.getStartAndCurrentPeriod(costAccount.getLong("id"));
        getStartAndEndPeriod(startAndCurrentPeriod);
    }

    /**
     * Fills the period range from the map's "startPeriod" and "currentPeriod" entries; endperiod
     * always becomes the current period, even when it is null.
     */
    private void getStartAndEndPeriod(Map<String, DynamicObject> startAndCurrentPeriod) {
        DynamicObject startPeriod = startAndCurrentPeriod.get("startPeriod");
        DynamicObject currentPeriod = startAndCurrentPeriod.get("currentPeriod");
        if (startPeriod != null && currentPeriod != null) {
            // When the helper returns true the account's start period itself is used; otherwise
            // the start is moved to the period six months before the current one.
            boolean beforeStartPeriod = PeriodHelper.isBeforeStartPeriod(startPeriod, currentPeriod);
            if (beforeStartPeriod) {
                getModel().setValue("startperiod", startPeriod);
            } else {
                // The current period is reloaded from the bd_period cache before the six-month
                // lookup.
                DynamicObject loadPeriod = BusinessDataServiceHelper.loadSingleFromCache(currentPeriod.getPkValue(),
                        "bd_period");
                DynamicObject period = PeriodHelper.getSixMonthAgoPeriod(loadPeriod);
                getModel().setValue("startperiod", period);
            }
        } else {
            getModel().setValue("startperiod", startPeriod);
        }
        getModel().setValue("endperiod", currentPeriod);
    }

    /**
     * Standard lookup needs an org; without one the picker is cancelled and a notice shown.
     */
    private void materialGroupStandardBeforeF7Select(BeforeF7SelectEvent evt) {
        DynamicObject calOrg = (DynamicObject) getModel().getValue("calorg");
        if (calOrg == null) {
            getView().showErrorNotification(ResManager.loadKDString("请选择核算组织。", "InventoryTurnoverAnalysisPlugin_3",
                    "scmc-scmdi-themeanalysis"));
            evt.setCancel(true);
            return;
        }
        BeforeF7SelectHelper.beforeF7Select4MaterialGroupStandard(evt, calOrg);
    }

    /**
     * Group lookups need both an org and a standard; the "to" group list is also narrowed by the
     * groups already chosen in mulmaterialgroup.
     */
    private void materialGroupBeforeF7Select(BeforeF7SelectEvent evt, String key) {
        DynamicObject calOrg = (DynamicObject) getModel().getValue("calorg");
        if (calOrg == null) {
            getView().showErrorNotification(ResManager.loadKDString("请选择核算组织。", "InventoryTurnoverAnalysisPlugin_3",
                    "scmc-scmdi-themeanalysis"));
            evt.setCancel(true);
            return;
        }
        DynamicObject materialGroupStandard = (DynamicObject) getModel().getValue("materialgroupstandard");
        if (materialGroupStandard == null) {
            getView().showErrorNotification(ResManager.loadKDString("请选择物料分类标准。", "InventoryTurnoverAnalysisPlugin_3",
                    "scmc-scmdi-themeanalysis"));
            evt.setCancel(true);
            return;
        }
        if ("mulmaterialgroup".equals(key)) {
            BeforeF7SelectHelper.beforeF7Select4MaterialGroup(evt, materialGroupStandard, calOrg);
        } else if ("materialgroupto".equals(key)) {
            DynamicObjectCollection materialGroupFrom = (DynamicObjectCollection) getModel().getValue("mulmaterialgroup");
            BeforeF7SelectHelper.beforeF7Select4MaterialGroupTo(evt, materialGroupFrom, materialGroupStandard,
                    calOrg);
        }
    }

    /**
     * Material lookup needs org and standard, then is narrowed by the chosen "from" groups and
     * "to" group, either of which may be empty.
     */
    private void materialBeforeF7Select(BeforeF7SelectEvent evt) {
        DynamicObject calOrg = (DynamicObject) getModel().getValue("calorg");
        if (calOrg == null) {
            getView().showErrorNotification(ResManager.loadKDString("请选择核算组织。", "InventoryTurnoverAnalysisPlugin_3",
                    "scmc-scmdi-themeanalysis"));
            evt.setCancel(true);
            return;
        }
        DynamicObject materialGroupStandard = (DynamicObject) getModel().getValue("materialgroupstandard");
        if (materialGroupStandard == null) {
            getView().showErrorNotification(ResManager.loadKDString("请选择物料分类标准。", "InventoryTurnoverAnalysisPlugin_3",
                    "scmc-scmdi-themeanalysis"));
            evt.setCancel(true);
            return;
        }
        DynamicObjectCollection materialGroupFrom = (DynamicObjectCollection) getModel().getValue("mulmaterialgroup");
        DynamicObject materialGroupTo = (DynamicObject) getModel().getValue("materialgroupto");
        BeforeF7SelectHelper.beforeF7Select4Material(evt, materialGroupStandard, calOrg, materialGroupFrom,
                materialGroupTo);
    }

    /**
     * Any org change resets the standard to INIT_MATERIALGROUPSTANDARD_ID, clears both group
     * fields and re-enables the "to" group before the cost account and periods follow the new org.
     */
    public void calOrgChanged(Object newValue) {
        DataChangeHelper.setValue(getModel(), "materialgroupstandard", INIT_MATERIALGROUPSTANDARD_ID, false);
        DataChangeHelper.setValue(getModel(), "mulmaterialgroup", null, false);
        DataChangeHelper.setValue(getModel(), "materialgroupto", null, false);
        getView().setEnable(true, "materialgroupto");
        // Clearing the org clears the periods and the cost account as well.
        if (newValue == null) {
            DataChangeHelper.setValue(getModel(), "startperiod", null, false);
            DataChangeHelper.setValue(getModel(), "endperiod", null, false);
            DataChangeHelper.setValue(getModel(), "costaccount", null, false);
        } else {
            DynamicObject calOrg = (DynamicObject) newValue;
            // The cost account is set or cleared first, then costAccountChanged refills or clears
            // the periods from it.
            DynamicObject costAccount = OrgHelper.getCostAccountByCalOrg(calOrg.getLong("id"));
            if (costAccount != null) {
                getModel().setValue("costaccount", costAccount.getLong("id"));
            } else {
                getModel().setValue("costaccount", null);
            }
            costAccountChanged(costAccount);
        }
    }

    /**
     * A new start period is checked against the end period; a rejected value is written back to
     * oldValue with a tip, and only a passing value rebuilds the charts. With either period empty
     * nothing is checked or rebuilt.
     */
    private void startPeriodChanged(DynamicObject startPeriod, Object oldValue) {
        if (startPeriod != null) {
            DynamicObject endPeriod = (DynamicObject) getModel().getValue("endperiod");
            if (endPeriod != null) {
                // 开始期间需要小于结束期间
                boolean startBigThanEndPeriod = PeriodHelper.isStartBigThanEndPeriod(startPeriod, endPeriod);
                // The change is rejected when isStartBigThanEndPeriod returns false.
                if (!startBigThanEndPeriod) {
                    DataChangeHelper.setValue(getModel(), "startperiod", oldValue, false);
                    getView().showTipNotification(ResManager
                            .loadKDString("开始期间需要小于结束期间。", "MaterialGroupItoAnalysisPlugin_11", "scmc-scmdi-themeanalysis"));
                    return;
                }
                // 期间范围需小于12个月
                boolean beforeYearAgo = PeriodHelper.isBeforeAYearAgo(startPeriod, endPeriod);
                // The change is also rejected when isBeforeAYearAgo returns true for the pair,
                // which the message describes as a range of 12 months or more.
                if (beforeYearAgo) {
                    DataChangeHelper.setValue(getModel(), "startperiod", oldValue, false);
                    getView().showTipNotification(ResManager
                            .loadKDString("期间范围需小于12个月。", "MaterialGroupItoAnalysisPlugin_12", "scmc-scmdi-themeanalysis"));
                    return;
                }
                buildChart();
            }
        }
    }

    /**
     * Mirror of startPeriodChanged for the end period, with the same two checks and the same chart
     * rebuild on success.
     */
    private void endPeriodChanged(DynamicObject endPeriod, Object oldValue) {
        if (endPeriod != null) {
            DynamicObject startPeriod = (DynamicObject) getModel().getValue("startperiod");
            if (startPeriod != null) {
                // 开始期间需要小于结束期间
                boolean startBigThanEndPeriod = PeriodHelper.isStartBigThanEndPeriod(startPeriod, endPeriod);
                if (!startBigThanEndPeriod) {
                    DataChangeHelper.setValue(getModel(), "endperiod", oldValue, false);
                    getView().showTipNotification(ResManager
                            .loadKDString("结束期间需要大于开始期间。", "MaterialGroupItoAnalysisPlugin_13", "scmc-scmdi-themeanalysis"));
                    return;
                }
                // 期间范围需小于12个月
                boolean beforeYearAgo = PeriodHelper.isBeforeAYearAgo(startPeriod, endPeriod);
                if (beforeYearAgo) {
                    DataChangeHelper.setValue(getModel(), "endperiod", oldValue, false);
                    getModel().setValue("endperiod", oldValue);
                    getView().showTipNotification(ResManager
                            .loadKDString("期间范围需小于12个月。", "MaterialGroupItoAnalysisPlugin_12", "scmc-scmdi-themeanalysis"));
                    return;
                }
                buildChart();
            }
        }
    }

    /**
     * A new standard invalidates both group selections, so both are cleared.
     */
    public void materialGroupStandardChanged() {
        getModel().setValue("mulmaterialgroup", null);
        getModel().setValue("materialgroupto", null);
    }

    /**
     * Keeps materialgroupto in step with the multi-select: empty clears and enables it, one group
     * copies that group in, several groups clear and lock it.
     */
    public void materialGroupFromChanged(Object newValue) {
        DynamicObjectCollection newMaterialGroup = (DynamicObjectCollection) newValue;
        if (newMaterialGroup == null || newMaterialGroup.isEmpty()) {
            getView().setEnable(true, "materialgroupto");
            getModel().setValue("materialgroupto", null);
        } else {
            if (newMaterialGroup.size() == 1) {
                // Entries of the multi-select collection hold the chosen group under
                // "fbasedataid"; its primary key is written as the "to" group.
                getModel().setValue("materialgroupto", newMaterialGroup.get(0).getDynamicObject("fbasedataid").getPkValue());
                getView().setEnable(true, "materialgroupto");
            } else {
                getView().setEnable(false, "materialgroupto");
                getModel().setValue("materialgroupto", null);
            }
        }
    }

    /**
     * Rebuilds both the number cards and the trend chart; each fetches its data with a fresh
     * getFilterConditionInfo call.
     */
    public void buildChart() {
        // 指标数字卡片
        buildDigitalCard();
        // 趋势图表
        buildItoTrendChart();
    }

    /**
     * 查看子类实现
     *
     * @return 筛选条件
     */
    public abstract FilterConditionInfo getFilterConditionInfo();

    /**
     * Fills four cards (turnover rate, turnover days, cost of sales, inventory cost), each with
     * current value, year-on-year and period-on-period rate; any null value shows "-".
     */
    private void buildDigitalCard() {
        DigitalCardInfo itoDigitalCardData = ItoChartDataService.getItoDigitalCardData(getFilterConditionInfo());
        // 库存周转率
        Label ito = (Label) getView().getControl("itocurrentvalue");
        Label itoYoy = (Label) getView().getControl("ito_yoy");
        Label itoQoq = (Label) getView().getControl("ito_qoq");
        // 库存周转天数
        Label turnOverDay = (Label) getView().getControl("tdcurrentvalue");
        Label turnOverDayYoy = (Label) getView().getControl("td_yoy");
        Label turnOverDayQoq = (Label) getView().getControl("td_qoq");
        // 销货成本
        Label saleCost = (Label) getView().getControl("salecostcurrentvalue");
        Label saleCostYoy = (Label) getView().getControl("salecost_yoy");
        Label saleCostQoq = (Label) getView().getControl("salecost_qoq");
        // 在库成本
        Label invCost = (Label) getView().getControl("invcostcurrentvalue");
        Label invCostYoy = (Label) getView().getControl("invcost_yoy");
        Label invCostQoq = (Label) getView().getControl("invcost_qoq");

        // 库存周转率
        // 当前值
        String valueText = itoDigitalCardData.getStockTurnOver() == null ? "-" : itoDigitalCardData.getStockTurnOver().toPlainString();
        ito.setText(valueText);
        // 同比
        BigDecimal stockTurnOverYoyRate = itoDigitalCardData.getStockTurnOverYOYRate();
        setIconVisible(stockTurnOverYoyRate, "ito_yoy_increase", "ito_yoy_decreases", "ito_yoy1");
        String yoyText = stockTurnOverYoyRate == null ? "-" : stockTurnOverYoyRate.toPlainString();
        itoYoy.setText(yoyText);

        // 环比
        BigDecimal stockTurnOverQoqRate = itoDigitalCardData.getStockTurnOverQOQRate();
        setIconVisible(stockTurnOverQoqRate, "ito_qoq_increase", "ito_qoq_decreases", "ito_qoq1");
        String qoqText = stockTurnOverQoqRate == null ? "-" : stockTurnOverQoqRate.toPlainString();
        itoQoq.setText(qoqText);

        // 库存周转天数
        // 当前值
        valueText = itoDigitalCardData.getTurnOverDay() == null ? "-" : itoDigitalCardData.getTurnOverDay().toPlainString();
        turnOverDay.setText(valueText);
        // 同比
        BigDecimal turnOverDayYoyRate = itoDigitalCardData.getTurnOverDayYOYRate();
        setIconVisible(turnOverDayYoyRate, "td_yoy_increase", "td_yoy_decreases", "td_yoy1");
        yoyText = turnOverDayYoyRate == null ? "-" : turnOverDayYoyRate.toPlainString();
        turnOverDayYoy.setText(yoyText);
        // 环比
        BigDecimal turnOverDayQoqRate = itoDigitalCardData.getTurnOverDayQOQRate();
        setIconVisible(turnOverDayQoqRate, "td_qoq_increase", "td_qoq_decreases", "td_qoq1");
        qoqText = turnOverDayQoqRate == null ? "-" : turnOverDayQoqRate.toPlainString();
        turnOverDayQoq.setText(qoqText);

        // 销货成本
        // 当前值
        valueText = itoDigitalCardData.getSaleCost() == null ? "-" : itoDigitalCardData.getSaleCost().toPlainString();
        saleCost.setText(valueText);
        // 同比
        BigDecimal saleCostYoyRate = itoDigitalCardData.getSaleCostYOYRate();
        setIconVisible(saleCostYoyRate, "salecost_yoy_increase", "salecost_yoy_decreases", "salecost_yoy1");
        yoyText = saleCostYoyRate == null ? "-" : saleCostYoyRate.toPlainString();
        saleCostYoy.setText(yoyText);
        // 环比
        BigDecimal saleCostQoqRate = itoDigitalCardData.getSaleCostQOQRate();
        setIconVisible(saleCostQoqRate, "salecost_qoq_increase", "salecost_qoq_decreases", "salecost_qoq1");
        qoqText = saleCostQoqRate == null ? "-" : saleCostQoqRate.toPlainString();
        saleCostQoq.setText(qoqText);

        // 在库成本
        // 当前值
        valueText = itoDigitalCardData.getInvCost() == null ? "-" : itoDigitalCardData.getInvCost().toPlainString();
        invCost.setText(valueText);
        // 同比
        BigDecimal invCostYoyRate = itoDigitalCardData.getInvCostYOYRate();
        setIconVisible(invCostYoyRate, "invcost_yoy_increase", "invcost_yoy_decreases", "invcost_yoy1");
        yoyText = invCostYoyRate == null ? "-" : invCostYoyRate.toPlainString();
        invCostYoy.setText(yoyText);
        // 环比
        BigDecimal invCostQoqRate = itoDigitalCardData.getInvCostQOQRate();
        setIconVisible(invCostQoqRate, "invcost_qoq_increase", "invcost_qoq_decreases", "invcost_qoq1");
        qoqText = invCostQoqRate == null ? "-" : invCostQoqRate.toPlainString();
        invCostQoq.setText(qoqText);
    }

    /**
     * Shows the up icon for a positive rate, the down icon for a negative one; a null or zero rate
     * hides both icons and the percent sign.
     */
    private void setIconVisible(BigDecimal rate, String increaseKey, String decreasesKey, String percent) {
        if (rate == null) {
            getView().setVisible(Boolean.FALSE, increaseKey, decreasesKey, percent);
            return;
        }
        // compareTo is used instead of equals so that 0 and 0.00 both count as zero.
        int rateSize = rate.compareTo(BigDecimal.ZERO);
        if (rateSize > 0) {
            getView().setVisible(Boolean.TRUE, increaseKey, percent);
            getView().setVisible(Boolean.FALSE, decreasesKey);
        } else if (rateSize < 0) {
            getView().setVisible(Boolean.TRUE, decreasesKey, percent);
            getView().setVisible(Boolean.FALSE, increaseKey);
        } else {
            getView().setVisible(Boolean.FALSE, increaseKey, decreasesKey, percent);
        }
    }

    /**
     * Rebuilds the trend chart from scratch: tooltip, fresh data, x axis, series, legend, then
     * refresh.
     */
    private void buildItoTrendChart() {
        // 构建库存周转趋势图
        CustomChart itoChart = (CustomChart) this.getControl("ito_trend"); //$NON-NLS-1$
        itoChart.addTooltip("trigger", "axis"); //$NON-NLS-1$ //$NON-NLS-2$
        Map<String, Object> axisPointType = new HashMap<>(1);
        axisPointType.put("type", "shadow"); //$NON-NLS-1$ //$NON-NLS-2$
        itoChart.addTooltip("axisPointer", axisPointType); //$NON-NLS-1$
        // Existing chart data is cleared first so that repeated builds do not add series on top of
        // old ones.
        itoChart.clearData();
        CombinationChartInfo itoTrendChartData = ItoChartDataService.getItoTrendChartData(getFilterConditionInfo());
        setItoTrendChartAxisTick(itoChart, itoTrendChartData);
        setItoTrendChartData(itoChart, itoTrendChartData);
        itoChart.setLegendAlign(XAlign.right, YAlign.top);
        itoChart.setShowTitle(true);
        itoChart.setShowTooltip(true);
        itoChart.setShowLegend(true);
        itoChart.setLegendVertical(false);
        itoChart.refresh();
    }

    private void setItoTrendChartAxisTick(CustomChart chart, CombinationChartInfo itoTrendChartData) {
        // One category x axis whose labels are the period names from the service, rotated 30
        // degrees.
        Axis axis = chart.createXAxis("", AxisType.category); //$NON-NLS-1$
        List<String> periodAxis = itoTrendChartData.getPeriodAxis();
        axis.setCategorys(periodAxis);
        axis.setPosition(Position.bottom);
        axis.setPropValue("nameGap", "10");
        Map<String, Object> axisTick = new HashMap<>(2);
        axisTick.put("interval", "0"); //$NON-NLS-1$ //$NON-NLS-2$
        axisTick.put("show", Boolean.TRUE);
        axis.setPropValue("axisTick", axisTick);
        Map<String, Object> axisLabel = new HashMap<>(3);
        axisLabel.put("rotate", "30"); //$NON-NLS-1$ //$NON-NLS-2$
        axisLabel.put("show", Boolean.TRUE);
        axisLabel.put("interval", 0);
        axis.setPropValue("axisLabel", axisLabel);
        //设置坐标轴颜色
        setLineColor(axis, "#999999");
    }

    private void setItoTrendChartData(CustomChart itoChart, CombinationChartInfo itoTrendChartData) {
        // The first y axis carries the bar series; the second y axis, created later, carries the
        // lines.
        Axis barY = itoChart.createYAxis("", AxisType.value);
        barY.setPropValue("nameGap", "8");
        Map<String, BigDecimal[]> barChartData = itoTrendChartData.getBarChartData();
        // Bar colours come from a two-item list by position, so a third bar series would throw
        // IndexOutOfBoundsException.
        int barChartIndex = 0;
        for (Map.Entry<String, BigDecimal[]> entry : barChartData.entrySet()) {
            String name = entry.getKey();
            BarSeries bar = itoChart.createBarSeries(name);
            //使用绝对长度
            bar.setBarWidth("20px");
            bar.setData(entry.getValue());
            bar.setColor(getBarChartColorList().get(barChartIndex));
            kd.bos.form.chart.Label label = new kd.bos.form.chart.Label();
            label.setShow(false);
            bar.setLabel(label);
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
        //设置坐标轴颜色
        setLineColor(barY, "#8A8B99");

        //单位显示设置在刻度上
        Map<String, Object> barAxisLabel = new HashMap<>(1);
        barAxisLabel.put("formatter", "{value}");
        barY.setPropValue("axisLabel", barAxisLabel);

        // The second value axis reuses the tick and split-line maps of the first, so both axes
        // look alike.
        Axis lineY = itoChart.createYAxis("", AxisType.value);
        lineY.setPropValue("nameGap", "8");
        lineY.setPropValue("show", Boolean.TRUE);
        lineY.setPropValue("axisTick", axisTick);
        lineY.setPropValue("splitLine", splitLine);
        //设置坐标轴颜色
        setLineColor(lineY, "#8A8B99");

        //单位显示设置在刻度上
        Map<String, Object> lineAxisLabel = new HashMap<>(1);
        // Values on the line axis are shown with a percent sign.
        lineAxisLabel.put("formatter", "{value}%");
        lineY.setPropValue("axisLabel", lineAxisLabel);
        Map<String, BigDecimal[]> lineChartData = itoTrendChartData.getLineChartData();
        int lineChartIndex = 0;
        for (Map.Entry<String, BigDecimal[]> entry : lineChartData.entrySet()) {
            String name = entry.getKey();
            LineSeries line = itoChart.createLineSeries(name);
            //主线的颜色
            line.setLineColor(getLineChartColorList().get(lineChartIndex));
            //折点颜色
            line.setItemColor(getLineChartColorList().get(lineChartIndex));

            line.setData(entry.getValue());
            // Index 1 puts each line series on the second y axis, the percent axis.
            line.setYAxisIndex(1);
            lineChartIndex++;
        }
    }

    /**
     * 折线图和柱状图的颜色需区分
     */
    private List<String> getBarChartColorList() {
        // Bar and line palettes differ so the two kinds of series can be told apart; each holds
        // two colours.
        List<String> list = new ArrayList<>();
        list.add("#1890FF");
        list.add("#45DAD1");
        return list;
    }

    /**
     * Sets only the axis line colour through a nested axisLine.lineStyle map.
     */
    private void setLineColor(Axis axis, String color) {
        Map<String, Object> axisLine = new HashMap<>(1);
        Map<String, Object> lineStyle = new HashMap<>(1);
        lineStyle.put("color", color);
        axisLine.put("lineStyle", lineStyle);
        axis.setPropValue("axisLine", axisLine);
    }

    /**
     * Line colours, used for both the line and its points; like the bar list, it supports two
     * series.
     */
    private List<String> getLineChartColorList() {
        List<String> list = new ArrayList<>();
        list.add("#26C9C3");
        list.add("#FFA940");
        return list;
    }

    /**
     * 为F7控件注册选择前监听
     */
    public void addF7Listener(BeforeF7SelectListener form, String... f7Name) {
        // Controls missing from the page are skipped; a found control must be a BasedataEdit or
        // the cast throws ClassCastException.
        for (String s : f7Name) {
            BasedataEdit f7 = (BasedataEdit) this.getControl(s);
            if (f7 != null) {
                f7.addBeforeF7SelectListener(form);
            }
        }
    }
}
