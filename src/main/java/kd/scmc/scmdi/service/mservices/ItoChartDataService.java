/*
 * Builds the data for an inventory-turnover dashboard: digital cards, trend combination charts, a
 * material-group bar chart, a per-material cost list, an inventory-age distribution and a
 * dull-stock stacked bar. Seven of the nine public methods turn the filter into a DimensionInfo
 * through buildDimensionInfo and ask QingModelerHelper for metric rows. The per-period builders
 * pick the grouped model with plain field names when a material group standard is set, and
 * otherwise the ungrouped model whose fields carry a "_1" suffix. Their results go into a
 * period-id map and are read back in the filter's period order, so each array lines up with the
 * axis rather than with the order of the rows. The two report-backed charts build a FilterInfo,
 * run the age or dull-material query service and close the DataSets they read; model and query
 * failures are rethrown as KDBizException carrying only the message.
 */
package kd.scmc.scmdi.service.mservices;

import com.kingdee.bos.qing.modeler.api.exception.ModelException;
import com.kingdee.bos.qing.modeler.api.response.Row;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.filter.CompareTypeEnum;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.exception.KDBizException;
import kd.bos.form.chart.ItemValue;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.scmdi.common.entity.BarChartInfo;
import kd.scmc.scmdi.common.entity.CombinationChartInfo;
import kd.scmc.scmdi.common.entity.DigitalCardInfo;
import kd.scmc.scmdi.common.entity.DimensionInfo;
import kd.scmc.scmdi.common.entity.DullMaterialFilterInfo;
import kd.scmc.scmdi.common.entity.FilterConditionInfo;
import kd.scmc.scmdi.common.entity.InvAgeFilterInfo;
import kd.scmc.scmdi.common.entity.LineChartInfo;
import kd.scmc.scmdi.common.entity.MaterialItoInfo;
import kd.scmc.scmdi.common.entity.StackedBarChartInfo;

/**
 * 库存周转分析区块构建图表取数服务
 *
 */
public class ItoChartDataService {

    /**
     * 库存周转分析区块数字卡片取数
     *
     * @param filterConditionInfo 筛选条件
     * @return 数字卡片取数
     */
    public static DigitalCardInfo getItoDigitalCardData(FilterConditionInfo filterConditionInfo) {

        // 返回结果数据
        DigitalCardInfo digitalCardInfo = new DigitalCardInfo();

        // 当前期间
        List<Long> period = filterConditionInfo.getPeriod();
        // 环比期间
        List<Long> qoqPeriod = filterConditionInfo.getQoqPeriod();
        // 同比期间
        List<Long> yoyPeriod = filterConditionInfo.getYoyPeriod();

        // 取当前期间数据
        buildDigitalCardData(filterConditionInfo, period, digitalCardInfo, "period");
        // 取环比期间数据
        buildDigitalCardData(filterConditionInfo, qoqPeriod, digitalCardInfo, "qoqPeriod");
        // 取同比期间数据
        buildDigitalCardData(filterConditionInfo, yoyPeriod, digitalCardInfo, "yoyPeriod");

        // 设置销售成本环比比率
        digitalCardInfo.setSaleCostQOQRate(getRate(digitalCardInfo.getSaleCost(), digitalCardInfo.getSaleCostQOQ()));
        // 设置销售成本同比比率
        digitalCardInfo.setSaleCostYOYRate(getRate(digitalCardInfo.getSaleCost(), digitalCardInfo.getSaleCostYOY()));
        // 设置库存成本环比比率
        digitalCardInfo.setInvCostQOQRate(getRate(digitalCardInfo.getInvCost(), digitalCardInfo.getInvCostQOQ()));
        // 设置库存成本同比比率
        digitalCardInfo.setInvCostYOYRate(getRate(digitalCardInfo.getInvCost(), digitalCardInfo.getInvCostYOY()));
        // 设置库存周转次数环比比率
        digitalCardInfo.setStockTurnOverQOQRate(getRate(digitalCardInfo.getStockTurnOver(), digitalCardInfo.getStockTurnOverQOQ()));
        // 设置库存周转次数同比比率
        digitalCardInfo.setStockTurnOverYOYRate(getRate(digitalCardInfo.getStockTurnOver(), digitalCardInfo.getStockTurnOverYOY()));
        // 设置周转天数环比比率
        digitalCardInfo.setTurnOverDayQOQRate(getRate(digitalCardInfo.getTurnOverDay(), digitalCardInfo.getTurnOverDayQOQ()));
        // 设置周转天数同比比率
        digitalCardInfo.setTurnOverDayYOYRate(getRate(digitalCardInfo.getTurnOverDay(), digitalCardInfo.getTurnOverDayYOY()));

        // The three buildDigitalCardData calls must all run before the rates are set, because each
        // rate reads two values that different calls store; any rate is null when its prior value
        // is null or zero.
        return digitalCardInfo;

    }

    /**
     * 比率计算
     *
     * @param currentPeriodData 当前期间数值
     * @param lastPeriodData    历史期间数值
     * @return 比率
     */
    private static BigDecimal getRate(BigDecimal currentPeriodData, BigDecimal lastPeriodData) {

        // A rate needs both values and a non-zero prior value; a null current value, a null prior
        // value or a prior of zero all fall through to null instead of dividing.
        if (currentPeriodData != null && lastPeriodData != null && lastPeriodData.compareTo(BigDecimal.ZERO) != 0) {
            // The relative change is rounded to four places before scaling to a percentage with
            // two places, e.g. current 120 and prior 100 give 20/100 = 0.2000, then 20.0000, then
            // 20.00; current 80 and prior 100 give -20.00.
            return currentPeriodData.subtract(lastPeriodData).divide(lastPeriodData, 4, RoundingMode.HALF_UP).multiply(new BigDecimal("100")).setScale(2, RoundingMode.HALF_UP);
        }

        // Null tells the card to show no change figure, so callers must accept a null rate for any
        // of the eight rate fields.
        return null;

    }

    /**
     * 库存周转分析区块数字卡片取数
     *
     * @param filterConditionInfo 筛选条件
     * @param period              期间
     * @param digitalCardInfo     数字卡片返回数据容器
     * @param periodType          期间 类型
     */
    private static void buildDigitalCardData(FilterConditionInfo filterConditionInfo, List<Long> period, DigitalCardInfo digitalCardInfo, String periodType) {

        // 物料分组取分录合计行，非物料分组取合计行
        // 物料分组标准
        Long materialGroupStandard = filterConditionInfo.getMaterialGroupStandard();
        // 维度信息
        DimensionInfo dimensionInfo = buildDimensionInfo(filterConditionInfo, period);

        // These stay null when no row's first column matches "itometric", and the null is then
        // stored on the card as it is.
        BigDecimal saleCost = null;
        BigDecimal invCost = null;
        BigDecimal invTurnOver = null;
        BigDecimal turnOverDay = null;

        // 如果物料分组标准不为空
        if (materialGroupStandard != null) {
            // 汇总取数
            List<Row> groupMetricData = QingModelerHelper.getGroupMetricData(dimensionInfo, filterConditionInfo.getMetricModelWithGroup());
            // The try wraps the whole loop because each Row accessor can throw the checked
            // ModelException.
            try {
                // If more than one row matches "itometric", each match overwrites the values, so
                // the last one wins.
                for (Row row : groupMetricData) {
                    // Rows are told apart by the text of their first column; only the row tagged
                    // "itometric" carries the four card metrics.
                    String fieldValue = row.getString(0);
                    // Costs and days are rounded to two places and turnover to four, so a turnover
                    // of 3.14159 becomes 3.1416 while a cost of 1234.567 becomes 1234.57.
                    if ("itometric".equals(fieldValue)) {
                        // 销售成本
                        saleCost = row.getBigDecimal("salecostmetric") == null ? null : row.getBigDecimal("salecostmetric").setScale(2, RoundingMode.HALF_UP);
                        // 库存成本
                        invCost = row.getBigDecimal("avginvcost") == null ? null : row.getBigDecimal("avginvcost").setScale(2, RoundingMode.HALF_UP);
                        // 库存周转次数
                        invTurnOver = row.getBigDecimal("invturnover") == null ? null : row.getBigDecimal("invturnover").setScale(4, RoundingMode.HALF_UP);
                        // 周转天数
                        turnOverDay = row.getBigDecimal("turnoverdays") == null ? null : row.getBigDecimal("turnoverdays").setScale(2, RoundingMode.HALF_UP);
                    }
                }

            } catch (ModelException e) {
                // Only the message is kept, so the ModelException's stack trace and type do not
                // reach the caller.
                throw new KDBizException(e.getMessage());
            }

        } else {
            // Without a group standard the ungrouped metric model is queried, and its fields are
            // read below with a "_1" suffix instead of the plain names used for the grouped model.
            List<Row> groupMetricData = QingModelerHelper.getGroupMetricData(dimensionInfo, filterConditionInfo.getMetricModel());
            try {
                for (Row row : groupMetricData) {
                    String fieldValue = row.getString(0);
                    if ("itometric".equals(fieldValue)) {
                        // 销售成本
                        saleCost = row.getBigDecimal("salecostmetric_1") == null ? null : row.getBigDecimal("salecostmetric_1").setScale(2, RoundingMode.HALF_UP);
                        // 库存成本
                        invCost = row.getBigDecimal("avginvcost_1") == null ? null : row.getBigDecimal("avginvcost_1").setScale(2, RoundingMode.HALF_UP);
                        // 库存周转次数
                        invTurnOver = row.getBigDecimal("invturnover_1") == null ? null : row.getBigDecimal("invturnover_1").setScale(4, RoundingMode.HALF_UP);
                        // 周转天数
                        turnOverDay = row.getBigDecimal("turnoverdays_1") == null ? null : row.getBigDecimal("turnoverdays_1").setScale(2, RoundingMode.HALF_UP);
                    }
                }
            } catch (ModelException e) {
                throw new KDBizException(e.getMessage());
            }
        }
        
        // The period type only picks which setters receive the values; a type other than the three
        // known strings runs the query and stores nothing.
        if ("period".equals(periodType)) {
            // 设置当前期间销售成本
            digitalCardInfo.setSaleCost(saleCost);
            // 设置当前期间库存成本
            digitalCardInfo.setInvCost(invCost);
            // 设置当前期间库存周转次数
            digitalCardInfo.setStockTurnOver(invTurnOver);
            // 设置当前期间周转天数
            digitalCardInfo.setTurnOverDay(turnOverDay);
        } else if("qoqPeriod".equals(periodType)){
            // 设置环比期间销售成本
            digitalCardInfo.setSaleCostQOQ(saleCost);
            // 设置环比期间库存成本
            digitalCardInfo.setInvCostQOQ(invCost);
            // 设置环比期间库存周转次数
            digitalCardInfo.setStockTurnOverQOQ(invTurnOver);
            // 设置环比期间周转天数
            digitalCardInfo.setTurnOverDayQOQ(turnOverDay);
        } else if("yoyPeriod".equals(periodType)){
            // 设置同比期间销售成本
            digitalCardInfo.setSaleCostYOY(saleCost);
            // 设置同比期间库存成本
            digitalCardInfo.setInvCostYOY(invCost);
            // 设置同比期间库存周转次数
            digitalCardInfo.setStockTurnOverYOY(invTurnOver);
            // 设置同比期间周转天数
            digitalCardInfo.setTurnOverDayYOY(turnOverDay);
        }
    }

    /**
     * 构建 维度信息
     *
     * @param filterConditionInfo 筛选条件信息
     * @param period              期间
     * @return 维度信息
     */
    private static DimensionInfo buildDimensionInfo(FilterConditionInfo filterConditionInfo, List<Long> period) {
        // The filter's own period list is replaced by the argument, which lets one filter drive
        // separate queries for the current, month-on-month and year-on-year periods.
        DimensionInfo dimensionInfo = new DimensionInfo();
        // 核算组织
        dimensionInfo.setCalOrg(filterConditionInfo.getCalOrg());
        // 成本账簿
        dimensionInfo.setCostAccount(filterConditionInfo.getCostAccount());
        // 物料分组标准
        dimensionInfo.setMaterialGroupStandard(filterConditionInfo.getMaterialGroupStandard());
        // 物料分组范围
        dimensionInfo.setMaterialGroup(filterConditionInfo.getMaterialGroup());
        // 物料编码范围
        dimensionInfo.setMaterial(filterConditionInfo.getMaterial());
        // 期间集合
        dimensionInfo.setPeriod(period);
        return dimensionInfo;
    }

    /**
     * 库存周转分析区块库存周转逐期趋势图取数
     * 库存周转逐期趋势图拆成combinationData
     *
     * @param filterConditionInfo 筛选条件信息
     * @return 库存周转图取数数据
     */
    public static CombinationChartInfo getItoTrendChartData(FilterConditionInfo filterConditionInfo) {

        // returnData 柱数据
        CombinationChartInfo combinationChartInfo = new CombinationChartInfo();

        // 当前期间
        List<Long> period = filterConditionInfo.getPeriod();
        // 同比期间
        List<Long> yoyPeriod = filterConditionInfo.getYoyPeriod();
        // 当前期间名称
        List<String> periodName = filterConditionInfo.getPeriodName();
        // 设置期间轴
        combinationChartInfo.setPeriodAxis(periodName);
        // 柱当前期间库存周转率
        BigDecimal[] barData = buildItoBarData(filterConditionInfo, period);
        // 柱同比期间库存周转率
        BigDecimal[] yoyBarData = buildItoBarData(filterConditionInfo, yoyPeriod);
        // 构建combinationData
        Map<String, BigDecimal[]> barMap = new LinkedHashMap<>(2);
        // A LinkedHashMap keeps the current series ahead of the same-period series, so the chart
        // draws them in that order.
        barMap.put(ResManager.loadKDString("库存周转率", "ItoChartDataService_16", "scmc-scmdi-themeanalysis"), barData);
        barMap.put(ResManager.loadKDString("同期库存周转率", "ItoChartDataService_27", "scmc-scmdi-themeanalysis"), yoyBarData);
        // 设置combinationChart柱取数
        combinationChartInfo.setBarChartData(barMap);

        // 当前期间趋势
        BigDecimal[] lineData = buildItoLineData(barData);
        // 同期趋势
        BigDecimal[] yoyLineData = buildItoLineData(yoyBarData);
        // 构建combinationData
        Map<String, BigDecimal[]> lineMap = new LinkedHashMap<>(2);
        // The line series are relative changes between neighbouring bars, derived from the bar
        // arrays rather than queried again.
        lineMap.put(ResManager.loadKDString("当前趋势", "ItoChartDataService_30", "scmc-scmdi-themeanalysis"), lineData);
        lineMap.put(ResManager.loadKDString("同期趋势", "ItoChartDataService_31", "scmc-scmdi-themeanalysis"), yoyLineData);
        // 设置combinationChart线取数
        combinationChartInfo.setLineChartData(lineMap);

        return combinationChartInfo;

    }

    /***
     * 计算库存周转率当前趋势/同期趋势数据
     *
     * @param barData 柱当前/同比趋势数据
     * @return 库存周转率趋势数据
     */
    private static BigDecimal[] buildItoLineData(BigDecimal[] barData) {

        // 返回结果
        BigDecimal[] data = new BigDecimal[barData.length];
        // 第一期值无环比
        data[0] = null;

        // The loop starts at 1 because each value is compared with the one before it; index 0 has
        // no predecessor and stays null.
        for (int i = 1; i < data.length; i++) {
            // A null on either side or a zero previous value gives a null point rather than a
            // division by zero.
            if (barData[i] != null && barData[i - 1] != null && barData[i - 1].compareTo(BigDecimal.ZERO) != 0) {
                // The change is a ratio rounded to two places, not a percentage, e.g. bars 2.0
                // then 2.5 give (2.5 - 2.0) / 2.0 = 0.25, and bars [2.0, 2.5, null] give [null,
                // 0.25, null].
                data[i] = (barData[i].subtract(barData[i - 1])).divide(barData[i - 1], 2, RoundingMode.HALF_UP);
            } else {
                // Storing null explicitly keeps a gap in the line where the data cannot support a
                // ratio.
                data[i] = null;
            }
        }

        return data;

    }

    /**
     * 构建 库存周转柱数据
     *
     * @param filterConditionInfo 筛选条件信息
     * @param period              期间
     * @return 库存周转率
     */
    private static BigDecimal[] buildItoBarData(FilterConditionInfo filterConditionInfo, List<Long> period) {
        // 库存周转逐期趋势图最后取的是逐期的单期库存周转次数
        // 物料分组标准
        Long materialGroupStandard = filterConditionInfo.getMaterialGroupStandard();
        // 组装Dimension
        DimensionInfo dimensionInfo = buildDimensionInfo(filterConditionInfo, period);
        // 初始化map容量为12，期间 period - 库存周转次数 invturnover
        Map<Long, BigDecimal> itoGroupByPeriodMap = new HashMap<>(12);
        // 如果物料分组标准不为空
        if (materialGroupStandard != null) {
            // Rows are grouped by period, each carrying the period id and that period's own
            // turnover, which the map below collects.
            List<Row> metricDataGroupByPeriod = QingModelerHelper.getMetricDataGroupByPeriod(dimensionInfo, filterConditionInfo.getMetricModelWithGroup());
            for (Row row : metricDataGroupByPeriod) {
                Long periodId;
                BigDecimal ito;
                try {
                    // The period id read here is the key that lets values be matched to the
                    // requested period list regardless of row order.
                    periodId = row.getLong("periodid");
                    // A null turnover stays null here (unlike the cost builders, which use zero),
                    // so a period with no turnover shows as a gap on the chart.
                    ito = row.getBigDecimal("invturnover") == null ? null : row.getBigDecimal("invturnover").setScale(4, RoundingMode.HALF_UP);
                } catch (ModelException e) {
                    throw new KDBizException(e.getMessage());
                }
                // Should two rows share a period id, the later row's value replaces the earlier
                // one.
                itoGroupByPeriodMap.put(periodId, ito);
            }
        } else {
            // The ungrouped model exposes the same turnover under the "_1" suffixed name.
            List<Row> metricDataGroupByPeriod = QingModelerHelper.getMetricDataGroupByPeriod(dimensionInfo, filterConditionInfo.getMetricModel());
            for (Row row : metricDataGroupByPeriod) {
                Long periodId;
                BigDecimal ito;
                try {
                    periodId = row.getLong("periodid");
                    ito = row.getBigDecimal("invturnover_1") == null ? null : row.getBigDecimal("invturnover_1").setScale(4, RoundingMode.HALF_UP);
                } catch (ModelException e) {
                    throw new KDBizException(e.getMessage());
                }
                itoGroupByPeriodMap.put(periodId, ito);
            }
        }

        // The array is sized by the requested periods, not by the number of rows, so it always
        // matches the period list in length.
        BigDecimal[] data = new BigDecimal[period.size()];
        for (int i = 0; i < period.size(); i++) {
            // A period that came back in no row maps to null, e.g. periods [p1, p2, p3] with rows
            // only for p1 and p3 give [v1, null, v3].
            data[i] = itoGroupByPeriodMap.get(period.get(i));
        }

        return data;
    }

    /**
     * 周转天数逐期趋势图取数
     *
     * @param filterConditionInfo 筛选条件信息
     * @return 周转天数逐期趋势图取数
     */
    public static CombinationChartInfo getTurnOverDayTrendChartData(FilterConditionInfo filterConditionInfo) {

        // returnData 柱数据
        CombinationChartInfo combinationChartInfo = new CombinationChartInfo();

        // 当前期间
        List<Long> period = filterConditionInfo.getPeriod();
        // 同期期间
        List<Long> yoyPeriod = filterConditionInfo.getYoyPeriod();
        // 当前期间名称
        List<String> periodName = filterConditionInfo.getPeriodName();
        // 设置期间轴
        combinationChartInfo.setPeriodAxis(periodName);
        // 柱当前期间周转天数
        BigDecimal[] barData = buildTurnOverDayBarData(filterConditionInfo, period);
        // 柱同比期间周转天数
        BigDecimal[] yoyBarData = buildTurnOverDayBarData(filterConditionInfo, yoyPeriod);
        // 构建combinationData
        Map<String, BigDecimal[]> barMap = new LinkedHashMap<>(2);
        // The same-period series is labelled separately and is built from the year-on-year period
        // list passed to the same builder.
        barMap.put(ResManager.loadKDString("周转天数", "ItoChartDataService_28", "scmc-scmdi-themeanalysis"), barData);
        barMap.put(ResManager.loadKDString("同期周转天数", "ItoChartDataService_29", "scmc-scmdi-themeanalysis"), yoyBarData);
        // 设置combinationChart柱取数
        combinationChartInfo.setBarChartData(barMap);

        // 当前期间趋势
        BigDecimal[] lineData = buildItoLineData(barData);
        // 同期趋势
        BigDecimal[] yoyLineData = buildItoLineData(yoyBarData);
        // 构建combinationData
        Map<String, BigDecimal[]> lineMap = new LinkedHashMap<>(2);
        // The trend lines reuse buildItoLineData, so for turnover days too each point is the
        // two-place ratio of change from the previous period's days.
        lineMap.put(ResManager.loadKDString("当前趋势", "ItoChartDataService_30", "scmc-scmdi-themeanalysis"), lineData);
        lineMap.put(ResManager.loadKDString("同期趋势", "ItoChartDataService_31", "scmc-scmdi-themeanalysis"), yoyLineData);
        // 设置combinationChart线取数
        combinationChartInfo.setLineChartData(lineMap);

        return combinationChartInfo;
    }

    /***
     * 计算周转天数当前/同期数据
     *
     * @param filterConditionInfo 筛选条件信息
     * @param period              当前期间
     * @return 周转天数当前/同期数据
     */
    private static BigDecimal[] buildTurnOverDayBarData(FilterConditionInfo filterConditionInfo, List<Long> period) {
        // Mirrors buildItoBarData but reads turnover days, rounded to two places, and keys them by
        // period id.
        Long materialGroupStandard = filterConditionInfo.getMaterialGroupStandard();
        // 组装Dimension
        DimensionInfo dimensionInfo = buildDimensionInfo(filterConditionInfo, period);
        // 初始化map容量为12，期间 period - 周转天数 turnoverdays
        Map<Long, BigDecimal> turnOverDayGroupByPeriodMap = new HashMap<>(12);

        // A set group standard selects the grouped model and plain field names, as in the other
        // per-period builders.
        if (materialGroupStandard != null) {
            List<Row> metricDataGroupByPeriod = QingModelerHelper.getMetricDataGroupByPeriod(dimensionInfo, filterConditionInfo.getMetricModelWithGroup());
            for (Row row : metricDataGroupByPeriod) {
                Long periodId;
                BigDecimal turnOverDay;
                try {
                    periodId = row.getLong("periodid");
                    // A null day value stays null, leaving a gap in the bar and making the
                    // neighbouring trend points null as well.
                    turnOverDay = row.getBigDecimal("turnoverdays") == null ? null : row.getBigDecimal("turnoverdays").setScale(2, RoundingMode.HALF_UP);
                } catch (ModelException e) {
                    throw new KDBizException(e.getMessage());
                }
                turnOverDayGroupByPeriodMap.put(periodId, turnOverDay);
            }
        } else {
            List<Row> metricDataGroupByPeriod = QingModelerHelper.getMetricDataGroupByPeriod(dimensionInfo, filterConditionInfo.getMetricModel());
            for (Row row : metricDataGroupByPeriod) {
                Long periodId;
                BigDecimal turnOverDay;
                try {
                    periodId = row.getLong("periodid");
                    // The ungrouped model's day field carries the "_1" suffix.
                    turnOverDay = row.getBigDecimal("turnoverdays_1") == null ? null : row.getBigDecimal("turnoverdays_1").setScale(2, RoundingMode.HALF_UP);
                } catch (ModelException e) {
                    throw new KDBizException(e.getMessage());
                }
                turnOverDayGroupByPeriodMap.put(periodId, turnOverDay);
            }
        }
        // Values are read back in the order of the period list given, so the current and
        // same-period arrays each follow their own list.
        BigDecimal[] data = new BigDecimal[period.size()];
        for (int i = 0; i < period.size(); i++) {
            // A period with no returned row yields null in its slot.
            data[i] = turnOverDayGroupByPeriodMap.get(period.get(i));
        }
        return data;
    }

    /**
     * 物料分组库存周转率图取数
     *
     * @param filterConditionInfo 筛选条件信息
     * @return 物料分组库存周转率图取数
     */
    public static BarChartInfo getMaterialGroupItoChartData(FilterConditionInfo filterConditionInfo) {

        // 初始化返回数据
        BarChartInfo barChartInfo = new BarChartInfo();

        // Only the current periods are used here, and the grouped model is always queried, whether
        // or not a group standard is set.
        List<Long> period = filterConditionInfo.getPeriod();
        // 组装Dimension
        DimensionInfo dimensionInfo = buildDimensionInfo(filterConditionInfo, period);
        // 以物料分组为层级取库存周转次数
        List<Row> metricDataGroupByMaterialGroup = QingModelerHelper.getMetricDataGroupByMaterialGroup(dimensionInfo, filterConditionInfo.getMetricModelWithGroup(), true);

        // 初始化容量为 size，物料分组 - 库存周转次数
        Map<Long, BigDecimal> itoMap = new HashMap<>(metricDataGroupByMaterialGroup.size());
        for (Row row : metricDataGroupByMaterialGroup) {
            Long groupId;
            BigDecimal ito;
            try {
                groupId = row.getLong("groupid");
                // A null turnover becomes zero, so every map value is non-null and the value sort
                // below never meets a null.
                ito = row.getBigDecimal("invturnover") == null ? BigDecimal.ZERO : row.getBigDecimal("invturnover").setScale(4, RoundingMode.HALF_UP);
            } catch (ModelException e) {
                throw new KDBizException(e.getMessage());
            }
            // 过滤null
            if (groupId == null) {
                // Rows without a group id are dropped, since they have neither a map key nor a
                // group name to label.
                continue;
            }
            itoMap.put(groupId, ito);
        }

        // 根据库存周转次数从小到大排序
        List<Map.Entry<Long, BigDecimal>> list = new LinkedList<>(itoMap.entrySet());
        // Entries are sorted by turnover ascending, so the lowest-turnover groups come first; ties
        // keep the HashMap's iteration order, which does not depend on value.
        list.sort(Map.Entry.comparingByValue());
        // A LinkedHashMap preserves the sorted order that the plain HashMap would lose.
        Map<Long, BigDecimal> sortMap = new LinkedHashMap<>(list.size());
        for (Map.Entry<Long, BigDecimal> entry : list) {
            sortMap.put(entry.getKey(), entry.getValue());
        }

        // 取物料分组id，生成系列轴
        List<Long> groupIdList = new ArrayList<>(sortMap.size());
        // 柱数据
        List<BigDecimal> itoList = new ArrayList<>(sortMap.size());
        // 获取物料分组名称
        sortMap.forEach((key, value) -> {
            // Ids and values are collected in the same pass, so index i of each list refers to the
            // same group.
            groupIdList.add(key);
            itoList.add(value);
        });

        // All group ids are looked up in one query instead of one per group.
        QFilter qFilter = new QFilter("id", "in", groupIdList);
        // The loaded records are read from cache with number and name and come back as a map,
        // looked up below by group id.
        Map<Object, DynamicObject> materialGroupColl = BusinessDataServiceHelper.loadFromCache("bd_materialgroup", "number,name", new QFilter[]{qFilter});
        List<String> axis = new ArrayList<>(materialGroupColl.size());
        // Labels are added in the sorted id order, so the axis follows the same ascending turnover
        // order as the bars.
        for (Long groupId : groupIdList) {
            DynamicObject materialGroup = materialGroupColl.get(groupId);
            if (materialGroup != null) {
                String name = materialGroup.getString("name");
                axis.add(name);
            }
        }

        // 设置系列轴
        barChartInfo.setPeriodAxis(axis);
        // 设置bar图名称
        barChartInfo.setBarChartName(ResManager.loadKDString("库存周转率", "ItoChartDataService_16", "scmc-scmdi-themeanalysis"));
        // 设置bar图取数
        barChartInfo.setBarChartData(itoList.toArray(new BigDecimal[0]));

        return barChartInfo;

    }

    /**
     * 销售成本逐期趋势图取数
     *
     * @param filterConditionInfo 筛选条件信息
     * @return 销售成本逐期趋势图取数
     */
    public static LineChartInfo getSaleCostAndQtyChartData(FilterConditionInfo filterConditionInfo) {

        // The chart carries a single line for the current periods only; no same-period series is
        // built.
        LineChartInfo lineChartInfo = new LineChartInfo();

        // 当前期间
        List<Long> period = filterConditionInfo.getPeriod();
        // 当前期间名称
        List<String> periodName = filterConditionInfo.getPeriodName();
        // 设置期间轴
        lineChartInfo.setPeriodAxis(periodName);
        // The data array follows the period list, which matches the axis set from the period
        // names.
        BigDecimal[] data = buildSaleCostData(filterConditionInfo, period);
        lineChartInfo.setFirstLineChartData(data);
        lineChartInfo.setFirstLineChartName(ResManager.loadKDString("销售成本", "ItoChartDataService_17", "scmc-scmdi-themeanalysis"));

        return lineChartInfo;

    }

    /**
     * 构建 销售成本
     *
     * @param filterConditionInfo 筛选条件信息
     * @param period              期间
     * @return 销售成本
     */
    private static BigDecimal[] buildSaleCostData(FilterConditionInfo filterConditionInfo, List<Long> period) {
        // 物料分组标准
        Long materialGroupStandard = filterConditionInfo.getMaterialGroupStandard();
        // 组装Dimension
        DimensionInfo dimensionInfo = buildDimensionInfo(filterConditionInfo, period);
        // 初始化map容量为12，期间 period - 销售成本 salecostmetric
        Map<Long, BigDecimal> saleCostGroupByPeriodMap = new HashMap<>(12);
        // 如果物料分组标准不为空
        if (materialGroupStandard != null) {
            // Sale cost per period is read from the grouped model when a group standard is set.
            List<Row> metricDataGroupByPeriod = QingModelerHelper.getMetricDataGroupByPeriod(dimensionInfo, filterConditionInfo.getMetricModelWithGroup());
            for (Row row : metricDataGroupByPeriod) {
                Long periodId;
                BigDecimal saleCost;
                try {
                    periodId = row.getLong("periodid");
                    // A null cost becomes zero here, so a returned period with no cost plots as
                    // zero, while a period with no row at all stays null; stripTrailingZeros keeps
                    // the value but may change its form, e.g. 1200.00 becomes 1.2E+3.
                    saleCost = row.getBigDecimal("salecostmetric") == null ? BigDecimal.ZERO : row.getBigDecimal("salecostmetric").stripTrailingZeros();
                } catch (ModelException e) {
                    throw new KDBizException(e.getMessage());
                }
                saleCostGroupByPeriodMap.put(periodId, saleCost);
            }
        } else {
            // The ungrouped model holds the same cost under the "_1" suffixed name.
            List<Row> metricDataGroupByPeriod = QingModelerHelper.getMetricDataGroupByPeriod(dimensionInfo, filterConditionInfo.getMetricModel());
            for (Row row : metricDataGroupByPeriod) {
                Long periodId;
                BigDecimal saleCost;
                try {
                    periodId = row.getLong("periodid");
                    saleCost = row.getBigDecimal("salecostmetric_1") == null ? BigDecimal.ZERO : row.getBigDecimal("salecostmetric_1").stripTrailingZeros();
                } catch (ModelException e) {
                    throw new KDBizException(e.getMessage());
                }
                saleCostGroupByPeriodMap.put(periodId, saleCost);
            }
        }

        // The array is aligned to the period list; periods missing from the results remain null.
        BigDecimal[] data = new BigDecimal[period.size()];
        for (int i = 0; i < period.size(); i++) {
            data[i] = saleCostGroupByPeriodMap.get(period.get(i));
        }

        return data;
    }

    /**
     * 库存成本逐期趋势图取数
     */
    public static LineChartInfo getInvCostAndQtyChartData(FilterConditionInfo filterConditionInfo) {

        // Like the sale cost chart, a single line for the current periods with the axis taken from
        // the period names.
        LineChartInfo lineChartInfo = new LineChartInfo();

        // 当前期间
        List<Long> period = filterConditionInfo.getPeriod();
        // 当前期间名称
        List<String> periodName = filterConditionInfo.getPeriodName();
        // 设置期间轴
        lineChartInfo.setPeriodAxis(periodName);
        // 构建线当前期间逐期库存成本
        BigDecimal[] data = buildInvCostData(filterConditionInfo, period);
        // The line's values come from buildInvCostData, one entry per current period in axis
        // order.
        lineChartInfo.setFirstLineChartData(data);
        lineChartInfo.setFirstLineChartName(ResManager.loadKDString("库存成本", "ItoChartDataService_19", "scmc-scmdi-themeanalysis"));

        return lineChartInfo;

    }

    /**
     * 构建 库存成本
     *
     * @param filterConditionInfo 筛选条件信息
     * @param period              期间
     * @return 库存成本
     */
    private static BigDecimal[] buildInvCostData(FilterConditionInfo filterConditionInfo, List<Long> period) {
        // 物料分组标准
        Long materialGroupStandard = filterConditionInfo.getMaterialGroupStandard();
        // 组装Dimension
        DimensionInfo dimensionInfo = buildDimensionInfo(filterConditionInfo, period);
        // 初始化map容量为12，期间 period - 库存成本 avginvcost
        Map<Long, BigDecimal> invCostGroupByPeriodMap = new HashMap<>(12);
        // 如果物料分组标准不为空
        if (materialGroupStandard != null) {
            // Average inventory cost per period comes from the grouped model when a group standard
            // is set.
            List<Row> metricDataGroupByPeriod = QingModelerHelper.getMetricDataGroupByPeriod(dimensionInfo, filterConditionInfo.getMetricModelWithGroup());
            for (Row row : metricDataGroupByPeriod) {
                Long periodId;
                BigDecimal invCost;
                try {
                    periodId = row.getLong("periodid");
                    // A null average cost becomes zero, and stripTrailingZeros drops trailing
                    // zeros without changing the value.
                    invCost = row.getBigDecimal("avginvcost") == null ? BigDecimal.ZERO : row.getBigDecimal("avginvcost").stripTrailingZeros();
                } catch (ModelException e) {
                    throw new KDBizException(e.getMessage());
                }
                invCostGroupByPeriodMap.put(periodId, invCost);
            }
        } else {
            // The ungrouped model's average cost field carries the "_1" suffix.
            List<Row> metricDataGroupByPeriod = QingModelerHelper.getMetricDataGroupByPeriod(dimensionInfo, filterConditionInfo.getMetricModel());
            for (Row row : metricDataGroupByPeriod) {
                Long periodId;
                BigDecimal invCost;
                try {
                    periodId = row.getLong("periodid");
                    invCost = row.getBigDecimal("avginvcost_1") == null ? BigDecimal.ZERO : row.getBigDecimal("avginvcost_1").stripTrailingZeros();
                } catch (ModelException e) {
                    throw new KDBizException(e.getMessage());
                }
                invCostGroupByPeriodMap.put(periodId, invCost);
            }
        }

        // Each slot takes the cost of the period at the same index, or null when that period
        // returned no row.
        BigDecimal[] data = new BigDecimal[period.size()];
        for (int i = 0; i < period.size(); i++) {
            data[i] = invCostGroupByPeriodMap.get(period.get(i));
        }

        return data;
    }

    /**
     * 获取销售成本和库存成本图数据
     *
     * @param filterConditionInfo 筛选条件信息
     * @param zeroShow            是否显示库存周转为0
     * @return 销售成本和库存成本图数据
     */
    public static List<Object[]> getSaleAndInvCostChartData(FilterConditionInfo filterConditionInfo, boolean zeroShow) {

        // 构建Dimension
        List<Long> period = filterConditionInfo.getPeriod();
        // The dimension covers only the current periods, so every figure below is a total over
        // that range per material.
        DimensionInfo dimensionInfo = buildDimensionInfo(filterConditionInfo, period);

        // The grouped model is always used here, whatever the group standard, and rows are grouped
        // by material.
        List<Row> metricDataGroupByMaterial = QingModelerHelper.getMetricDataGroupByMaterial(dimensionInfo, filterConditionInfo.getMetricModelWithGroup());
        // The first pass over the rows only gathers material ids so all materials can be loaded in
        // a single cached query.
        List<Long> materialIdList = new ArrayList<>(16);
        for (Row row : metricDataGroupByMaterial) {
            Long materialId;
            try {
                // The material id is read in its own try because each Row accessor can throw the
                // checked ModelException.
                materialId = row.getLong("materialid");
            } catch (ModelException e) {
                throw new KDBizException(e.getMessage());
            }
            // Rows without a material id are skipped here and again in the second pass, so the two
            // passes agree on which rows count.
            if (materialId != null) {
                materialIdList.add(materialId);
            }
        }

        QFilter materialFilter = new QFilter("id", "in", materialIdList);
        // Number and name are loaded for the collected ids; the second pass looks each material up
        // in this map by id.
        Map<Object, DynamicObject> materialColl = BusinessDataServiceHelper.loadFromCache("bd_material", "number,name", new QFilter[]{materialFilter});

        List<MaterialItoInfo> list = new ArrayList<>(16);
        // The second pass walks the same row list again to read the three metrics for each
        // material.
        for (Row row : metricDataGroupByMaterial) {
            Long materialId;
            BigDecimal saleCost;
            BigDecimal invCost;
            BigDecimal ito;
            try {
                materialId = row.getLong("materialid");
                // Each missing metric becomes zero, so a material with no turnover counts as zero
                // turnover in the filter below.
                saleCost = row.getBigDecimal("salecostmetric") == null ? BigDecimal.ZERO : row.getBigDecimal("salecostmetric").stripTrailingZeros();
                invCost = row.getBigDecimal("avginvcost") == null ? BigDecimal.ZERO : row.getBigDecimal("avginvcost").stripTrailingZeros();
                ito = row.getBigDecimal("invturnover") == null ? BigDecimal.ZERO : row.getBigDecimal("invturnover").stripTrailingZeros();
            } catch (ModelException e) {
                throw new KDBizException(e.getMessage());
            }
            // Only rows with a material id become entries, matching the first pass.
            if (materialId != null) {
                MaterialItoInfo materialItoInfo = new MaterialItoInfo();
                // The material is taken from the cached map; its name is read later when the chart
                // array is built.
                materialItoInfo.setMaterial(materialColl.get(materialId));
                materialItoInfo.setSaleCost(saleCost);
                materialItoInfo.setInventoryCost(invCost);
                materialItoInfo.setTurnRate(ito);
                list.add(materialItoInfo);
            }
        }

        // 是否显示库存周转为0
        if (!zeroShow) {
            // When zero turnover is not wanted, entries whose turnover compares equal to zero are
            // removed, including those whose turnover was null and set to zero above.
            list = list.stream().filter(materialItoInfo -> materialItoInfo.getTurnRate().compareTo(BigDecimal.ZERO) != 0).collect(Collectors.toList());
        }

        // 重新组装前端图表取数格式
        List<Object[]> chartData = new ArrayList<>(list.size());
        for (MaterialItoInfo materialItoInfo : list) {
            // Each material becomes a four-element array in the fixed order inventory cost, sale
            // cost, turnover, name, which the chart consumer reads by position.
            Object[] data = new Object[4];
            // 库存成本
            data[0] = materialItoInfo.getInventoryCost();
            // 销售成本
            data[1] = materialItoInfo.getSaleCost();
            // 库存周转率
            data[2] = materialItoInfo.getTurnRate();
            // 物料名称
            DynamicObject material = materialItoInfo.getMaterial();
            // The name is taken from the loaded material record, so the label reflects the stored
            // material name.
            data[3] = material.getString("name");
            chartData.add(data);
        }

        return chartData;

    }

    /**
     * 库龄分析图表
     *
     * @param invAgeFilterInfo 库龄分析图表筛选项
     * @return 库龄分析取数项
     */
    public static ItemValue[] getInvAgeChartData(InvAgeFilterInfo invAgeFilterInfo) {
        // 查询构建
        ReportQueryParam queryParam = new ReportQueryParam();
        // The filter items below are keyed by the age report's filter field names and passed
        // through a ReportQueryParam.
        FilterInfo filter = new FilterInfo();
        // 库龄分析对象
        filter.addFilterItem("ageanalysis", "1", CompareTypeEnum.CHECKBOXEQUAL.getId());

        // 结束日期
        filter.addFilterItem("enddate", invAgeFilterInfo.getEndDate(), CompareTypeEnum.EQUAL.getId());

        // 核算组织
        filter.addFilterItem("orghead", invAgeFilterInfo.getCalOrg(), CompareTypeEnum.ORGEQUAL.getId());

        // 物料分组标准
        filter.addFilterItem("materialgroupstandard", invAgeFilterInfo.getMaterialGroupStandard(), CompareTypeEnum.EQUAL.getId());
        // 物料分组从
        filter.addFilterItem("materialgroupfrom", toBaseData(invAgeFilterInfo.getMaterialGroupFrom()), CompareTypeEnum.EQUAL.getId());
        // 物料分组到
        filter.addFilterItem("materialgroupto", invAgeFilterInfo.getMaterialGroupTo(), CompareTypeEnum.EQUAL.getId());
        // 物料编码从
        DynamicObjectCollection materialColl = invAgeFilterInfo.getMaterial();
        // The materials of the selected entries are passed as "from". With exactly one entry, the
        // base data object at property 1 of that entry is also passed as "to". With none or several
        // entries, "to" is null.
        if (materialColl != null && materialColl.size() == 1) {
            // "From" is built by toBaseData, which replaces each selected row with the base data
            // it points to.
            filter.addFilterItem("materialnumberfrom", toBaseData(materialColl), CompareTypeEnum.EQUAL.getId());
            DynamicObject to = materialColl.get(0).getDynamicObject(1);
            // 物料编码到
            filter.addFilterItem("materialnumberto", to, CompareTypeEnum.EQUAL.getId());
        } else {
            filter.addFilterItem("materialnumberfrom", toBaseData(materialColl), CompareTypeEnum.EQUAL.getId());
            filter.addFilterItem("materialnumberto", null, CompareTypeEnum.EQUAL.getId());
        }
        // 区间
        filter.addFilterItem("intervaldays", invAgeFilterInfo.getIntervalDays(), "=");

        queryParam.setFilter(filter);
        // 查询库龄分析报表返回结果
        DataSet dataSet = queryInvBillAge(queryParam);
        // The number of age groups fixes the output size and which numbered quantity columns are
        // read, one column per group index.
        List<String> invAgeGroup = invAgeFilterInfo.getInvAgeGroup();
        // 库龄分组下标
        int size = invAgeGroup.size();
        // 库龄分组物料数量
        List<Integer> data = new ArrayList<>(size);

        // One count is produced for every age group, so data always has exactly size entries.
        for (int i = 0; i < size; i++) {
            int count = 0;
            // A null or empty result leaves every count at zero while still producing one item per
            // group label.
            if (dataSet != null && !dataSet.isEmpty()) {
                // 统计baseqtyrang{i} 大于0的物料数量
                DataSet groupDataSet = dataSet.copy();
                // Each group filters a copy, leaving the original set for the following groups;
                // e.g. group 2 keeps rows with baseqtyrang2 > 0 and counts them by the material
                // field.
                count = groupDataSet.filter("baseqtyrang" + i + " > 0").count("material", true);
                // The copy is closed right after its count, and the original is closed once all
                // groups are done.
                groupDataSet.close();
            }
            data.add(count);
        }
        if (dataSet != null) {
            dataSet.close();
        }

        // The color list has seven entries, and every group from index 6 onward shares the
        // seventh.
        List<String> colorList = getColorList();
        ItemValue[] items = new ItemValue[size];
        for (int i = 0; i < size; i++) {
            // 库龄标签
            String groupName = invAgeGroup.get(i);
            // 物料数量
            Integer num = data.get(i);
            // 颜色
            String color = i >= 6 ? colorList.get(6) : colorList.get(i);
            // Each item pairs a group label with its material count and color, e.g. with nine
            // groups, groups 6, 7 and 8 all get the color at index 6.
            items[i] = new ItemValue(groupName, num, color);
        }

        return items;
    }

    /**
     * The base data that multi-basedata rows refer to, as the reports read their "from" values.
     */
    static DynamicObjectCollection toBaseData(DynamicObjectCollection rows) {
        // A null collection passes through as null so the filter item carries no "from" value.
        if (rows == null) {
            return null;
        }
        // The new collection takes its element type from the input rows and starts empty.
        DynamicObjectCollection baseData = new DynamicObjectCollection(rows.getDynamicObjectType(), null);
        // Each row's "fbasedataid" object is added in row order, so the result has one entry per
        // input row.
        rows.forEach(row -> baseData.add(row.getDynamicObject("fbasedataid")));
        return baseData;
    }

    /**
     * 库龄颜色渐变
     *
     * @return 库龄颜色渐变
     */
    private static List<String> getColorList() {
        // The list holds seven colors; getInvAgeChartData relies on index 6 being the last one.
        List<String> labelColorList = new ArrayList<>(12);
        labelColorList.add("#95DE65");
        labelColorList.add("#FFA940");
        labelColorList.add("#FFD666");
        labelColorList.add("#F57582");
        labelColorList.add("#1890FF");
        labelColorList.add("#45DAD1");
        labelColorList.add("#9F69E2");
        return labelColorList;
    }

    /**
     * 查询库龄分析报表返回结果
     *
     * @param queryParam 查询参数
     * @return 库龄分析报表返回结果
     */
    private static DataSet queryInvBillAge(ReportQueryParam queryParam) {

        // A new query service is created on each call, keeping no state between charts.
        InvBillAgeQueryService invBillAgeQueryService = new InvBillAgeQueryService();
        try {
            // The second argument is passed as null.
            return invBillAgeQueryService.query(queryParam, null);
        } catch (Throwable e) {
            // Any Throwable, including errors, is turned into a KDBizException with its message
            // alone.
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * 库龄呆滞图表
     *
     * @param dullMaterialFilterInfo 呆滞物料分析图表筛选项
     * @return 库龄呆滞取数项
     */
    public static StackedBarChartInfo getInvDullChartData(DullMaterialFilterInfo dullMaterialFilterInfo) {

        // 期间
        Map<Object, DynamicObject> periodColl = dullMaterialFilterInfo.getPeriod();
        // The axis names and the loop below both iterate the same map's values, so each name lines
        // up with the period whose rates sit at the same index.
        List<String> periodName = periodColl.values().stream().map(period -> period.getString("name")).collect(Collectors.toList());

        // 物料分组范围
        List<Long> materialGroupColl = getMaterialGroupColl(dullMaterialFilterInfo);

        // 库存设置
        Map<String, Set<Long>> billTypeToInvSchemes = getBillTypeToInvSchemes();

        // The bill-type settings are queried once and split into inbound and outbound maps before
        // the loop, so each period reuses them.
        Map<String, Set<Long>> inBillToInvSchemes = buildBillTypeToInvSchemes(billTypeToInvSchemes, "in");

        // The outbound map is built from the same settings; a bill type present in both lists
        // appears in both maps.
        Map<String, Set<Long>> outBillToInvSchemes = buildBillTypeToInvSchemes(billTypeToInvSchemes, "out");

        // 库存成本金额
        List<BigDecimal> avgInvCostList = new ArrayList<>(periodColl.size());
        // 呆滞库存金额
        List<BigDecimal> dullInvCostList = new ArrayList<>(periodColl.size());
        // Each period runs the dull-material report, then two metric queries: one for the whole
        // group range and one limited to the dull materials found.
        for (DynamicObject period : periodColl.values()) {
            // 呆滞库龄单期取数
            Date endDate = period.getDate("enddate");
            // ReportQueryParam
            ReportQueryParam dullMaterialQueryParam = getDullMaterialQueryParam(dullMaterialFilterInfo, endDate, inBillToInvSchemes, outBillToInvSchemes);
            // The report is run with that period's end date as its deadline, so materials are dull
            // as of each period's end.
            DataSet dataSet = queryDullMaterial(dullMaterialQueryParam);
            List<Long> materialIdList = new ArrayList<>(16);
            // The report rows use the algo Row type, written out in full because Row here
            // otherwise means the modeler row.
            for (kd.bos.algo.Row row : dataSet) {
                Long material = row.getLong("material");
                materialIdList.add(material);
            }
            // The set is closed once the material ids are collected, before the metric queries
            // run.
            dataSet.close();

            // 取整个物料分组下平均库存
            // 获取单期平均库存
            Long periodId = (Long) period.getPkValue();
            // 接上，构建分组取数DimensionInfo
            DimensionInfo dimensionInfo = new DimensionInfo();
            // 核算组织
            dimensionInfo.setCalOrg(dullMaterialFilterInfo.getCalOrg().getLong("id"));
            // 成本账簿
            DynamicObject costAccount = dullMaterialFilterInfo.getCostAccount();
            // The cost account is optional, so the dimension leaves it unset when none was chosen.
            if (costAccount != null) {
                dimensionInfo.setCostAccount(costAccount.getLong("id"));
            }
            // 物料分组标准
            dimensionInfo.setMaterialGroupStandard(dullMaterialFilterInfo.getMaterialGroupStandard().getLong("id"));
            // 物料分组范围
            dimensionInfo.setMaterialGroup(materialGroupColl);
            // 期间集合
            dimensionInfo.setPeriod(Collections.singletonList(periodId));
            // This query has no material restriction, so it yields the average inventory cost of
            // the whole group range for the single period.
            List<Row> groupMetricData = QingModelerHelper.getGroupMetricData(dimensionInfo, dullMaterialFilterInfo.getMetricModelWithGroup());
            // The average stays null when no row is tagged "itometric" and is kept unrounded,
            // unlike the card values.
            BigDecimal avgInvCost = null;
            try {
                for (Row row : groupMetricData) {
                    String fieldValue = row.getString(0);
                    if ("itometric".equals(fieldValue)) {
                        // 平均库存成本
                        avgInvCost = row.getBigDecimal("avginvcost");
                    }
                }
            } catch (ModelException e) {
                throw new KDBizException(e.getMessage());
            }
            // An entry is added for every period, keeping avgInvCostList the same length as the
            // period map.
            avgInvCostList.add(avgInvCost);

            // 没有呆滞物料时，呆滞库存为空
            if (materialIdList.isEmpty()) {
                // A null entry keeps the two lists aligned when a period has no dull materials,
                // and the second query is skipped.
                dullInvCostList.add(null);
                continue;
            }

            // 获取单期呆滞物料库存
            DimensionInfo dullDimensionInfo = new DimensionInfo();
            // 核算组织
            dullDimensionInfo.setCalOrg(dullMaterialFilterInfo.getCalOrg().getLong("id"));
            // 成本账簿
            if (costAccount != null) {
                dullDimensionInfo.setCostAccount(costAccount.getLong("id"));
            }
            // 物料分组标准
            dullDimensionInfo.setMaterialGroupStandard(dullMaterialFilterInfo.getMaterialGroupStandard().getLong("id"));
            // 物料分组范围
            dullDimensionInfo.setMaterialGroup(materialGroupColl);
            // 期间集合
            dullDimensionInfo.setPeriod(Collections.singletonList(periodId));
            // Restricting to the dull materials makes this query return the average inventory cost
            // held in dull stock.
            dullDimensionInfo.setMaterial(materialIdList);
            // The same grouped model and "itometric" row are used as for the total, so both
            // figures are measured alike.
            List<Row> dullMetricData = QingModelerHelper.getGroupMetricData(dullDimensionInfo, dullMaterialFilterInfo.getMetricModelWithGroup());
            BigDecimal dullInvCost = null;
            try {
                for (Row row : dullMetricData) {
                    String fieldValue = row.getString(0);
                    if ("itometric".equals(fieldValue)) {
                        // 呆滞物料平均库存成本
                        dullInvCost = row.getBigDecimal("avginvcost");
                    }
                }
            } catch (ModelException e) {
                throw new KDBizException(e.getMessage());
            }
            // Every period reaching this point adds one entry, so dullInvCostList matches
            // avgInvCostList index by index.
            dullInvCostList.add(dullInvCost);
        }

        // The arrays are sized by the list lengths, one slot per period in axis order.
        BigDecimal[] benignInvCostRate = new BigDecimal[avgInvCostList.size()];
        BigDecimal[] dullInvCostRate = new BigDecimal[dullInvCostList.size()];

        // Each period's dull share is its dull average cost over its total average cost, with the
        // benign share as the rest of 100.
        for (int i = 0; i < avgInvCostList.size(); i++) {
            BigDecimal avgInvCost = avgInvCostList.get(i);
            // No total, or a total of zero, leaves both bars empty for that period instead of
            // dividing by zero.
            if (avgInvCost == null || avgInvCost.compareTo(BigDecimal.ZERO) == 0) {
                benignInvCostRate[i] = null;
                dullInvCostRate[i] = null;
            } else {
                BigDecimal dullInvCost = dullInvCostList.get(i);
                // A null dull cost, from no dull materials or no matching row, counts as fully
                // benign: 100 and an empty dull bar.
                if (dullInvCost == null) {
                    benignInvCostRate[i] = new BigDecimal("100");
                    dullInvCostRate[i] = null;
                } else {
                    // The share is divided to three places and then scaled, e.g. dull 250 over
                    // total 1000 gives 0.250, then 25.000.
                    BigDecimal dullRate = dullInvCost.divide(avgInvCost, 3, RoundingMode.HALF_UP).multiply(new BigDecimal("100"));
                    // The benign share is the remainder, so with the example above it is 100 -
                    // 25.000 = 75.000.
                    BigDecimal benignRate = new BigDecimal("100").subtract(dullRate);
                    benignInvCostRate[i] = benignRate;
                    dullInvCostRate[i] = dullRate;
                }
            }
        }

        // The stacked chart shares the period axis built from the same map the rates were computed
        // from.
        StackedBarChartInfo stackedBarChartInfo = new StackedBarChartInfo();
        stackedBarChartInfo.setPeriodAxis(periodName);
        // The two series sit in a HashMap, so unlike the trend charts their order is not insertion
        // order.
        Map<String, BigDecimal[]> map = new HashMap<>(2);
        map.put(ResManager.loadKDString("良性库存", "ItoChartDataService_42", "scmc-scmdi-themeanalysis"), benignInvCostRate);
        map.put(ResManager.loadKDString("呆滞库存", "ItoChartDataService_43", "scmc-scmdi-themeanalysis"), dullInvCostRate);
        stackedBarChartInfo.setBarChartData(map);

        return stackedBarChartInfo;

    }

    /**
     * 根据物料分组标准、物料分组从、物料分组到，物料分组 范围
     *
     * @param dullMaterialFilterInfo 筛选条件
     * @return 物料分组分录合集
     */
    private static List<Long> getMaterialGroupColl(DullMaterialFilterInfo dullMaterialFilterInfo) {
        // The standard bounds the number-range query, and the from and to selections decide which
        // of the cases below applies.
        DynamicObject materialGroupStandard = dullMaterialFilterInfo.getMaterialGroupStandard();
        DynamicObjectCollection materialGroupFrom = dullMaterialFilterInfo.getMaterialGroupFrom();
        DynamicObject materialGroupTo = dullMaterialFilterInfo.getMaterialGroupTo();
        List<Long> idList = new ArrayList<>(16);
        // With no "from" selection the list stays empty.
        if (materialGroupFrom != null && !materialGroupFrom.isEmpty()) {
            // Several "from" entries are taken as an explicit list of groups and the "to" value is
            // not used.
            if (materialGroupFrom.size() > 1) {
                // Each entry's "fbasedataid" object supplies the group id, in the order of the
                // entries.
                idList = materialGroupFrom.stream().map(from -> from.getDynamicObject("fbasedataid").getLong("id")).collect(Collectors.toList());
            } else {
                // 起始分录包含结束分录
                if (materialGroupTo != null) {
                    // With a single entry and a "to" group, the entry's object at property 1 gives
                    // the lower bound of a number range.
                    DynamicObject from = materialGroupFrom.get(0).getDynamicObject(1);
                    // The range is compared on group number as text, from the start group's number
                    // up to the end group's number.
                    QFilter filter = new QFilter("number", ">=", from.get("number"));
                    filter.and(new QFilter("standard", "=", materialGroupStandard.getPkValue()));
                    filter.and(new QFilter("number", "<=", materialGroupTo.get("number")));
                    // The number range is limited to groups of the selected standard, and each
                    // found id is added.
                    DynamicObjectCollection materialGroupDetail = QueryServiceHelper.query("bd_materialgroup", "id,number", new QFilter[]{filter});
                    for (DynamicObject groupDetail : materialGroupDetail) {
                        Long group = groupDetail.getLong("id");
                        idList.add(group);
                    }
                } else {
                    // A single entry without a "to" group yields just that group's id.
                    Long id = materialGroupFrom.get(0).getDynamicObject(1).getLong("id");
                    idList.add(id);
                }
            }
        }
        // The list may be empty, in which case the dimension receives an empty group list.
        return idList;
    }

    /**
     * 查询呆滞物料分析
     *
     * @param dullMaterialQueryParam 查询参数
     * @return 呆滞物料数据集合
     */
    private static DataSet queryDullMaterial(ReportQueryParam dullMaterialQueryParam) {
        // A new service is created on each period's call, so nothing is shared between periods.
        DullMaterialQueryService dullMaterialQueryService = new DullMaterialQueryService();
        try {
            // The second argument is passed as null, as for the age report.
            return dullMaterialQueryService.query(dullMaterialQueryParam, null);
        } catch (Throwable e) {
            throw new KDBizException(e.getMessage());
        }
    }

    /**
     * 获取 ReportQueryParam
     *
     * @param dullMaterialFilterInfo 筛选条件
     * @param endDate                截至日期
     * @param inBillToInvSchemes     收入单据类型对库存周转设置
     * @param outBillToInvSchemes    发出单据类型对库存周转设置
     * @return ReportQueryParam
     */
    private static ReportQueryParam getDullMaterialQueryParam(DullMaterialFilterInfo dullMaterialFilterInfo, Date endDate, Map<String, Set<Long>> inBillToInvSchemes, Map<String, Set<Long>> outBillToInvSchemes) {
        // The filter mirrors the dull-material report's own filter fields; only the deadline
        // changes from one period to the next.
        ReportQueryParam queryParam = new ReportQueryParam();
        FilterInfo filter = new FilterInfo();
        // 呆滞分析对象
        filter.addFilterItem("dullanalyseobj", "1", CompareTypeEnum.CHECKBOXEQUAL.getId());

        // 核算组织
        filter.addFilterItem("orghead", dullMaterialFilterInfo.getCalOrg(), CompareTypeEnum.EQUAL.getId());

        // 物料分组标准
        filter.addFilterItem("materialgroupstandard", dullMaterialFilterInfo.getMaterialGroupStandard(), CompareTypeEnum.EQUAL.getId());
        // 物料分组从
        filter.addFilterItem("materialgroupfrom", toBaseData(dullMaterialFilterInfo.getMaterialGroupFrom()), CompareTypeEnum.EQUAL.getId());
        // 物料分组到
        filter.addFilterItem("materialgroupto", dullMaterialFilterInfo.getMaterialGroupTo(), CompareTypeEnum.EQUAL.getId());
        // 物料编码
        filter.addFilterItem("materialnumberfrom", dullMaterialFilterInfo.getMaterial(), CompareTypeEnum.EQUAL.getId());
        // 截至日期
        filter.addFilterItem("deadline", endDate, CompareTypeEnum.EQUAL.getId());
        // 呆滞天数
        filter.addFilterItem("dulldays", dullMaterialFilterInfo.getDullDays(), CompareTypeEnum.EQUAL.getId());
        // 呆滞类型
        filter.addFilterItem("dulltype", dullMaterialFilterInfo.getDullType(), CompareTypeEnum.CHECKBOXEQUAL.getId());
        // 收入单据类型对库存周转设置
        filter.addFilterItem("inBillToInvschemes", inBillToInvSchemes);
        // 发出单据类型对库存周转设置
        filter.addFilterItem("outBillToInvschemes", outBillToInvSchemes);
        // The two bill-type maps are added without a compare type, as plain parameter values for
        // the report.
        queryParam.setFilter(filter);
        return queryParam;
    }

    /**
     * 获取 库存设置
     *
     * @return 库存设置
     */
    private static Map<String, Set<Long>> getBillTypeToInvSchemes() {
        // 库存设置
        Map<String, Set<Long>> billTypeToInvSchemes = new HashMap<>(16);

        // 入库单据类型
        List<String> billTypes = new ArrayList<>();
        // These six are the inbound bill types; buildBillTypeToInvSchemes uses the same six for
        // its "in" map.
        billTypes.add("im_productinbill");
        billTypes.add("im_purinbill");
        billTypes.add("im_otherinbill");
        billTypes.add("im_transinbill");
        // This bill type also appears in the outbound list, so its schemes serve both directions.
        billTypes.add("im_transdirbill");
        billTypes.add("im_ospurinbill");

        // 出库单据类型
        billTypes.add("im_saloutbill");
        billTypes.add("im_materialreqoutbill");
        billTypes.add("im_otheroutbill");
        billTypes.add("im_transoutbill");
        // The repeated bill type leaves a duplicate in the list, which does not change the "in"
        // filter's result.
        billTypes.add("im_transdirbill");
        billTypes.add("im_osmaterialreqoutbill");

        // 查询库存设置

        // 单据类型 in
        QFilter invSchemeFilter = new QFilter("billform", "in", billTypes);
        // 启用
        invSchemeFilter.and("enable", "=", Boolean.TRUE);
        // 更新库存
        invSchemeFilter.and("isnotupdate", "=", Boolean.FALSE);

        // Aliases rename the columns to invschemeId and billtype, the names read in the loop
        // below.
        DynamicObjectCollection invSchemes = QueryServiceHelper.query("im_invscheme", "id as invschemeId,billform.number as billtype", invSchemeFilter.toArray());

        // With no matching schemes an empty map is returned, and the later in/out maps then hold
        // null for every bill type.
        if (invSchemes == null || invSchemes.isEmpty()) {
            return billTypeToInvSchemes;
        }

        // Schemes are grouped by bill type, so one bill type can collect several scheme ids.
        for (DynamicObject invScheme : invSchemes) {

            String billtype = invScheme.getString("billtype");
            Long invschemeId = invScheme.getLong("invschemeId");

            // A set is created the first time a bill type is seen; later schemes of that type join
            // it.
            if (!billTypeToInvSchemes.containsKey(billtype)) {
                billTypeToInvSchemes.put(billtype, new HashSet<>());
            }

            // Using a set means a scheme id listed twice for one bill type is kept once.
            billTypeToInvSchemes.get(billtype).add(invschemeId);

        }

        return billTypeToInvSchemes;

    }

    /**
     * 封装单据类型对库存设置参数
     *
     * @param billTypeToInvSchemes 库存设置
     * @param key                  in：收入单据类型 out：出库单据类型
     * @return 单据类型对库存设置参数
     */
    private static Map<String, Set<Long>> buildBillTypeToInvSchemes(Map<String, Set<Long>> billTypeToInvSchemes, String key) {
        // 库存设置取数
        Map<String, Set<Long>> billToInvSchemeData = new HashMap<>(16);
        // "in" selects the six inbound types; any other key, not only "out", selects the outbound
        // types.
        if ("in".equals(key)) {
            billToInvSchemeData.put("im_productinbill", billTypeToInvSchemes.get("im_productinbill"));
            billToInvSchemeData.put("im_purinbill", billTypeToInvSchemes.get("im_purinbill"));
            billToInvSchemeData.put("im_otherinbill", billTypeToInvSchemes.get("im_otherinbill"));
            billToInvSchemeData.put("im_transinbill", billTypeToInvSchemes.get("im_transinbill"));
            // This bill type is placed in both maps with the same scheme set taken from the shared
            // settings.
            billToInvSchemeData.put("im_transdirbill", billTypeToInvSchemes.get("im_transdirbill"));
            billToInvSchemeData.put("im_ospurinbill", billTypeToInvSchemes.get("im_ospurinbill"));
        } else {
            // A bill type with no enabled scheme is still added as a key, with a null value.
            billToInvSchemeData.put("im_saloutbill", billTypeToInvSchemes.get("im_saloutbill"));
            billToInvSchemeData.put("im_materialreqoutbill", billTypeToInvSchemes.get("im_materialreqoutbill"));
            billToInvSchemeData.put("im_otheroutbill", billTypeToInvSchemes.get("im_otheroutbill"));
            billToInvSchemeData.put("im_transoutbill", billTypeToInvSchemes.get("im_transoutbill"));
            billToInvSchemeData.put("im_transdirbill", billTypeToInvSchemes.get("im_transdirbill"));
            billToInvSchemeData.put("im_osmaterialreqoutbill", billTypeToInvSchemes.get("im_osmaterialreqoutbill"));
        }
        // The result always holds exactly six keys, each with its set of scheme ids or null.
        return billToInvSchemeData;
    }


}
