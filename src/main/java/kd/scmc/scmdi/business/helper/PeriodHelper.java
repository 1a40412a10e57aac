/*
 * Static helpers that find accounting periods in the bd_period entity and build filters over them
 * for period-based analysis. Several methods take a period's begin date and shift it by a fixed
 * number of months or by a year, using the server's default time zone. They then look up the
 * period of the same period type whose begin date equals the shifted value exactly. The
 * cost-account methods first resolve the matching entry row of the cal_sysctrlentity control
 * record through getSysCtrlEntity, then read its start or current period. No state is kept between
 * calls.
 */
package kd.scmc.scmdi.business.helper;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class PeriodHelper {

    @SuppressWarnings("deprecation")
    public static boolean isStartBigThanEndPeriod(DynamicObject startPeriod, DynamicObject endPeriod){
        Date startPeriodDate = startPeriod.getDate("begindate");
        Date endPeriodDate = endPeriod.getDate("begindate");
        // Returns true when the start period begins on or before the end period; equal begin dates
        // compare as 0, so they also give true.
        return startPeriodDate.compareTo(endPeriodDate) <= 0;
    }

    @SuppressWarnings("deprecation")
    public static boolean isBeforeAYearAgo(DynamicObject startPeriod, DynamicObject endPeriod){
        Date startPeriodDate = startPeriod.getDate("begindate");
        Date endPeriodDate = endPeriod.getDate("begindate");
        LocalDateTime endPeriodDateTime = LocalDateTime.ofInstant(endPeriodDate.toInstant(), ZoneId.systemDefault());
        LocalDateTime startPeriodDateTime = LocalDateTime.ofInstant(startPeriodDate.toInstant(), ZoneId.systemDefault());
        // Going back 11 months gives the first month of a 12-month window that ends with the end
        // period. For example, an end in month 12 gives month 1 of the same year: a start in month
        // 12 of the prior year returns true, and a start in month 1 returns false because isAfter
        // is strict.
        LocalDateTime aYearAgoBeforeEnd = endPeriodDateTime.minusMonths(11);
        return aYearAgoBeforeEnd.isAfter(startPeriodDateTime);
    }

    /**
     * 判断当前期间的近6个月起点是否早于起始期间
     *
     * @param startPeriod       起始期间
     * @param currentPeriod     当前期间 需要获取begindate
     * @return 近6个月起点早于起始期间时返回true
     */
    @SuppressWarnings("deprecation")
    public static boolean isBeforeStartPeriod(DynamicObject startPeriod, DynamicObject currentPeriod){
        Date startPeriodDate = startPeriod.getDate("begindate");
        Date currentPeriodDate = currentPeriod.getDate("begindate");
        LocalDateTime currentPeriodDateTime = LocalDateTime.ofInstant(currentPeriodDate.toInstant(), ZoneId.systemDefault());
        LocalDateTime startPeriodDateTime = LocalDateTime.ofInstant(startPeriodDate.toInstant(), ZoneId.systemDefault());
        // Going back 5 months gives the first of six months counted inclusively with the current
        // one. For example, current month 6 gives month 1: a start period in month 2 returns true,
        // while a start in month 1 returns false.
        LocalDateTime sixMonthAgoBeforeCurrent = currentPeriodDateTime.minusMonths(5);
        boolean isBeforeStartPeriod = sixMonthAgoBeforeCurrent.isBefore(startPeriodDateTime);
        return isBeforeStartPeriod;
    }

    /**
     * 获取当前期间的近6个月
     *
     * @param currentPeriod     当前期间 需要获取id/begindate/enddate
     * @return 期间对象
     */
    @SuppressWarnings("deprecation")
    public static DynamicObject getSixMonthAgoPeriod(DynamicObject currentPeriod){
        DynamicObject periodType = currentPeriod.getDynamicObject("periodtype");
        Date currentPeriodDate = currentPeriod.getDate("begindate");
        LocalDateTime currentPeriodDateTime = LocalDateTime.ofInstant(currentPeriodDate.toInstant(), ZoneId.systemDefault());
        LocalDateTime sixMonthAgoBeforeCurrent = currentPeriodDateTime.minusMonths(5);
        Date date = Date.from(sixMonthAgoBeforeCurrent.atZone(ZoneId.systemDefault()).toInstant());
        // The begin date must match exactly, together with the same period type, so a period is
        // found only when its stored begin date equals the shifted value to the instant, time of
        // day included.
        QFilter qFilter = new QFilter("begindate","=", date);
        qFilter.and(new QFilter("periodtype","=", periodType.getPkValue()));
        DynamicObject period = BusinessDataServiceHelper.loadSingleFromCache("bd_period", new QFilter[]{qFilter});
        return period;
    }

    /**
     * 获取成本账簿的起始期间及其后续期间 Filter
     * @param costAccount  成本账簿
     * @return 过滤期间的filter
     */
    public static QFilter getCostAccountNextPeriodQf(DynamicObject costAccount) {
        if (costAccount == null) {
            // A null account gives a filter on id -1 instead of null. When the account has no
            // control entry, getBeginPeriod yields null and getNextPeriodQf then returns null, so
            // callers can still receive null.
            return new QFilter("id", "=", -1L);
        }
        Long beginPeriodId = getBeginPeriod(costAccount);
        //根据开始期间获取后续期间的filter
        return getNextPeriodQf(beginPeriodId);
    }

    /**
     * 根据成本账簿获取当前系统初始化的
     * 起始期间和当前期间
     * @param costAccountId 成本账簿的id
     * @return Map<"起始期间和当前期间", DynamicObject>
     */
    public static Map<String,DynamicObject> getStartAndCurrentPeriod(Long costAccountId) {
        Map<String,DynamicObject> map = new HashMap<>(2);
        DynamicObject sysCtrl = getSysCtrlEntity(costAccountId);
        // Without a control entry for the account the map comes back empty rather than holding
        // null values, so callers must check for missing keys.
        if (sysCtrl != null) {
            DynamicObject startPeriod = sysCtrl.getDynamicObject("startperiod");
            DynamicObject currentPeriod = sysCtrl.getDynamicObject("currentperiod");
            map.put("startPeriod",startPeriod);
            map.put("currentPeriod",currentPeriod);
        }
        return map;
    }

    /**
     * 获取开始期间到结束期间的非调整期间对象
     * @param startPeriod 开始期间
     * @param endPeriod 结束期间
     * @return 以期间id为键的期间对象
     */
    public static  Map<Object, DynamicObject> getCollByStartPeriodAndEndPeriod(DynamicObject startPeriod,DynamicObject endPeriod) {
        if(startPeriod==null||endPeriod==null) {
            throw new KDBizException(ResManager.loadKDString("同比期间获取失败，请检查会计期间。", "PeriodHelper_0", "scmc-scmdi-themeanalysis"));
        }
        DynamicObject periodType= startPeriod.getDynamicObject("periodtype");
        QFilter filter = new QFilter("periodtype","=",periodType.getLong("id"));
        filter.and(new QFilter("isadjustperiod", "=", "0"));
        // The range is taken by period id, not by begin date. The result covers periods of the
        // start period's type whose ids lie between the two ids, with adjustment periods left out;
        // if the start id is above the end id, no period matches.
        filter.and("id",">=", startPeriod.getLong("id"));
        filter.and("id","<=", endPeriod.getLong("id"));

        // The map is keyed by primary key, and only id, name and enddate are requested for each
        // period.
        Map<Object, DynamicObject> period = BusinessDataServiceHelper.loadFromCache("bd_period", "id,name,enddate", new QFilter[] {filter});
        return period;
    }

    /**
     * 根据开始、结束期间获取环比期间对象
     *
     * @param startPeriod 开始期间
     * @param endPeriod 结束期间
     * @return startPeriod endPeriod
     */
    @SuppressWarnings("deprecation")
    public static  Map<String,DynamicObject> getQOQPeriod(DynamicObject startPeriod, DynamicObject endPeriod) {
        if(startPeriod==null||endPeriod==null) {
            throw new KDBizException(ResManager.loadKDString("环比期间获取失败，请检查会计期间。", "PeriodHelper_0", "scmc-scmdi-themeanalysis"));
        }
        DynamicObject periodType= startPeriod.getDynamicObject("periodtype");
        QFilter filter = new QFilter("periodtype","=",periodType.getLong("id"));
        filter.and(new QFilter("isadjustperiod", "=", false));
        filter.and("id",">=", startPeriod.getLong("id"));
        filter.and("id","<=", endPeriod.getLong("id"));
        DynamicObjectCollection  coll = QueryServiceHelper.query("bd_period", "id,periodyear,periodnumber", new QFilter[] {filter},"periodyear asc,periodnumber asc");
        // The count of non-adjustment periods in the range sets how far both ends are shifted. For
        // example, a start in month 4 and an end in month 6 give size 3, so the comparison range
        // runs from month 1 to month 3. If nothing matches, size is 0 and the same two periods are
        // looked up again.
        int size = coll.size();

        Date startPeriodDate = startPeriod.getDate("begindate");
        LocalDateTime startPeriodDateTime = LocalDateTime.ofInstant(startPeriodDate.toInstant(), ZoneId.systemDefault());
        // The shift is counted in calendar months whatever the period type, so the exact-date
        // lookup below finds a period only where begin dates step by whole months.
        LocalDateTime qoqStartPeriodDateTime = startPeriodDateTime.minusMonths(size);
        Date startDate = Date.from(qoqStartPeriodDateTime.atZone(ZoneId.systemDefault()).toInstant());
        QFilter startFilter = new QFilter("begindate", "=", startDate);
        startFilter.and(new QFilter("periodtype", "=", periodType.getPkValue()));
        DynamicObject qoqStartPeriod = BusinessDataServiceHelper.loadSingleFromCache("bd_period", new QFilter[] {startFilter});

        Date endPeriodDate = endPeriod.getDate("begindate");
        LocalDateTime endPeriodDateTime = LocalDateTime.ofInstant(endPeriodDate.toInstant(), ZoneId.systemDefault());
        LocalDateTime qoqEndPeriodDateTime = endPeriodDateTime.minusMonths(size);
        Date endDate = Date.from(qoqEndPeriodDateTime.atZone(ZoneId.systemDefault()).toInstant());
        QFilter endFilter = new QFilter("begindate", "=", endDate);
        endFilter.and(new QFilter("periodtype", "=", periodType.getPkValue()));
        DynamicObject qoqEndPeriod = BusinessDataServiceHelper.loadSingleFromCache("bd_period", new QFilter[] {endFilter});

        // Both keys are always put, even when a lookup found no period for the shifted date.
        Map<String,DynamicObject> map = new HashMap<>(2);
        map.put("startPeriod",qoqStartPeriod);
        map.put("endPeriod",qoqEndPeriod);
        return map;
    }

    /**
     * 根据开始、结束期间获取同比期间对象
     *
     * @param startPeriod 开始期间
     * @param endPeriod 结束期间
     * @return startPeriod endPeriod
     */
    @SuppressWarnings("deprecation")
    public static  Map<String,DynamicObject> getYOYPeriod(DynamicObject startPeriod, DynamicObject endPeriod) {
        if(startPeriod==null||endPeriod==null) {
            throw new KDBizException(ResManager.loadKDString("同比期间获取失败，请检查会计期间。", "PeriodHelper_0", "scmc-scmdi-themeanalysis"));
        }
        DynamicObject periodType= startPeriod.getDynamicObject("periodtype");
        Date startPeriodDate = startPeriod.getDate("begindate");
        LocalDateTime startPeriodDateTime = LocalDateTime.ofInstant(startPeriodDate.toInstant(), ZoneId.systemDefault());
        // Moving back one year keeps month and day, so a start in month 3 is matched against the
        // period beginning in month 3 of the prior year.
        LocalDateTime yoyStartPeriodDateTime = startPeriodDateTime.minusYears(1);
        Date startDate = Date.from(yoyStartPeriodDateTime.atZone(ZoneId.systemDefault()).toInstant());
        QFilter startFilter = new QFilter("begindate", "=", startDate);
        startFilter.and(new QFilter("periodtype", "=", periodType.getPkValue()));
        DynamicObject yoyStartPeriod = BusinessDataServiceHelper.loadSingleFromCache("bd_period", new QFilter[] {startFilter});

        Date endPeriodDate = endPeriod.getDate("begindate");
        LocalDateTime endPeriodDateTime = LocalDateTime.ofInstant(endPeriodDate.toInstant(), ZoneId.systemDefault());
        LocalDateTime yoyEndPeriodDateTime = endPeriodDateTime.minusYears(1);
        Date endDate = Date.from(yoyEndPeriodDateTime.atZone(ZoneId.systemDefault()).toInstant());
        QFilter endFilter = new QFilter("begindate", "=", endDate);
        endFilter.and(new QFilter("periodtype", "=", periodType.getPkValue()));
        DynamicObject yoyEndPeriod = BusinessDataServiceHelper.loadSingleFromCache("bd_period", new QFilter[] {endFilter});
        Map<String,DynamicObject> map = new HashMap<>(2);
        map.put("startPeriod",yoyStartPeriod);
        map.put("endPeriod",yoyEndPeriod);
        return map;
    }

    /**
     * 根据成本账簿获取起始期间的id
     * @param costAccount  成本账簿的动态对象
     * @return 获取期间的id
     */
    private static Long getBeginPeriod(DynamicObject costAccount){
        if (costAccount == null) {
            return null;
        }
        // The account id is read from the object's id field. The helper returns the matching entry
        // row, so the start period id is read directly as startperiod.id.
        DynamicObject sysCtrl = getSysCtrlEntity(costAccount.getLong("id"));
        Long startPeriodId = null;
        if (sysCtrl != null) {
            startPeriodId = sysCtrl.getLong("startperiod.id");
        }
        return startPeriodId;
    }

    private static DynamicObject getSysCtrlEntity(Long costAccountId){
        DynamicObject retValue = null;
        // The filter targets entry rows, but loadSingle returns a whole header, which can also
        // hold entries for other cost accounts; the loop below picks out the right one.
        QFilter filter = new QFilter("entry.costaccount.id", "=", costAccountId);
        // Callers read startperiod and currentperiod from the returned row, which is why those
        // period references and their dates are listed here.
        String fields = "org,entry.currentperiod,entry.startperiod,entry.costaccount,entry.currentperiod.begindate,"
                + "entry.currentperiod.enddate,entry.currentperiod.periodyear,entry.currentperiod.periodnumber,"
                + "entry.startperiod.id,entry.startperiod.begindate,entry.startperiod.enddate,entry.calpolicy,"
                + "entry.calpolicy.periodtype,entry.isenabled";
        DynamicObject sysPeriod = BusinessDataServiceHelper.loadSingle("cal_sysctrlentity",
                fields, new QFilter[] {filter});
        if(sysPeriod == null) {
            return null;
        }
        // 筛选成本账簿相同的记录
        DynamicObjectCollection entrys = sysPeriod.getDynamicObjectCollection("entry");
        for(DynamicObject entryInfo : entrys) {
            long recordCostAccountId = entryInfo.getLong("costaccount.id");
            // The first entry whose cost account id equals the requested id is returned. If none
            // matches, null is returned even though a header was found.
            if(costAccountId == recordCostAccountId) {
                retValue = entryInfo;
                break;
            }
        }
        return retValue;
    }

    /**
     * 根据期间id得到该期间及后续会计期间的过滤条件
     *
     * @param curPeriodId 开始期间id
     * @return 过滤期间的条件
     */
    public static QFilter getNextPeriodQf(Object curPeriodId) {
        // A null id or a Long zero gives null instead of a filter; an Integer 0 does not equal 0L
        // and would go on to the load.
        if (curPeriodId == null || curPeriodId.equals(0L)) {
            return null;
        }
        MainEntityType type = EntityMetadataCache.getDataEntityType("bd_period");
        // The period is loaded by primary key to get its type, year and number.
        DynamicObject currPeriod = BusinessDataServiceHelper.loadSingle(curPeriodId, type);
        Object periodTypeId = currPeriod.getDynamicObject("periodtype").getPkValue();
        QFilter filterType = new QFilter("periodtype.id", "=", periodTypeId);
        QFilter filterYear = new QFilter("periodyear", "=", currPeriod.getInt("periodyear"));
        QFilter filterNum = new QFilter("periodnumber", ">=", currPeriod.getInt("periodnumber"));
        QFilter filter = filterYear.and(filterNum);
        QFilter pYear = new QFilter("periodyear", ">", currPeriod.getInt("periodyear"));
        // The filters combine the same period type, the same year with a number at least the
        // current one or any later year, and no adjustment periods. For example, year Y number 10
        // yields periods 10 onward of Y and all periods of later years.
        filter.or(pYear);
        QFilter adjust = new QFilter("isadjustperiod", "=", '0');
        return filterType.and(filter).and(adjust);
    }
}
