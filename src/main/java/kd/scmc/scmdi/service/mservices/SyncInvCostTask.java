/*
 * Rebuilds the inventory cost table from scratch on each run. It empties t_scmdi_invcost, reads
 * balance records from cal_bal, and crosses each distinct dimension combination with every
 * non-adjustment period from a start period onward. The start period is the later of two values:
 * the earliest nonzero balance period and the first period of the year two years back. Two left
 * joins back onto the balance data attach the cost and in/out amounts, insertDataToInvCost writes
 * the rows period by period, and a final delete keeps only rows whose period lies inside their
 * balance record's range.
 */
package kd.scmc.scmdi.service.mservices;

import java.time.LocalDate;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.algo.JoinType;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.exception.KDException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.scmc.scmdi.common.utils.DataSetExecutor;

/**
 * 同步库存成本表
 * 从 cal_bal 按期间展开后同步数据至 t_scmdi_invcost
 */
public class SyncInvCostTask extends AbstractTask {

    private static final Log LOG = LogFactory.getLog(SyncInvCostTask.class);

    /** 期间类型 */
    private static final Long PERIOD_TYPE = 1L;

    /**
     * 清空库存成本表后，按期间重新计算期初、收入、发出、期末成本并写入
     *
     * @param requestContext 任务请求参数
     * @param paramMap 参数
     * @throws KDException kd 异常类
     */
    @Override
    public void execute(RequestContext requestContext, Map<String, Object> paramMap) throws KDException {

        // Every write below uses this route, and the table is emptied first, so a run replaces all
        // earlier content instead of adding to it.
        DBRoute scmRoute = new DBRoute("scm");
        final String deleteDataSql = "delete from t_scmdi_invcost";
        boolean execute = DB.execute(scmRoute, deleteDataSql);
        if (execute) {
            LOG.info("删除成功");
        }
        // Only balances with a costing organization take part; this one bal dataset feeds the
        // dimension grouping and both joins below.
        QFilter balFilter = new QFilter("calorg", "is not null", null);
        String balSelectFields =
            "keycol,costaccount,storageorgunit,ownertype,owner,material,mversion,assist,lot,warehouse,location,"
                + "invtype,invstatus,project,configuredcode,tracknumber,costelement,costsubelement,period,endperiod,actualcost,"
                + "actualcost_in,actualcost_out,actualcost_bal,"
                + "currency,baseunit,accsys,calorg,calpolicy,accounttype,calrange,caldimension,isstandardcost,seqnum";
        DataSet bal = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cal_bal", balSelectFields,
            new QFilter[] {balFilter}, null);
        String periodSelectFields = "id as periodid,number,periodyear,periodnumber";
        // 查询期间不为0的数据
        QFilter periodFilter = new QFilter("periodtype", "=", PERIOD_TYPE);
        // Period 0 is excluded so that it cannot become the earliest start period.
        QFilter qFilter = new QFilter("period", "!=", 0);
        DataSet dataSet = QueryServiceHelper.queryDataSet(this.getClass().getName(), "cal_bal", "period",
            new QFilter[] {qFilter}, null);
        // 查找出最小的开始期间
        DataSet minPeriodDataSet = dataSet.groupBy(new String[] {"period"}).min("period").finish()
            .orderBy(new String[] {"period"}).top(1);
        // Stays 0 when cal_bal has no nonzero period; twoYearsAgo is always positive, so the
        // comparison below then picks it.
        Integer minPeriod = 0;
        if (minPeriodDataSet.hasNext()) {
            Row row = minPeriodDataSet.next();
            minPeriod = row.getInteger("period");
        }
        minPeriodDataSet.close();
        // 查找两年前的期间
        LocalDate now = LocalDate.now();
        LocalDate localDate = now.minusYears(2);
        // 年份*100 + 1，即该年第一期
        int year = localDate.getYear();
        int twoYearsAgo = year * 100 + 1;

        // The later value wins: if the earliest balance period falls after the two-year start,
        // expansion begins there; otherwise it begins at the two-year start, and older periods are
        // never expanded.
        int current = twoYearsAgo >= minPeriod ? twoYearsAgo : minPeriod;
        // This bound is compared with the period's number field as a string; the periodyear * 100
        // + periodnumber value built from the same rows is the integer form used in every later
        // comparison.
        periodFilter.and(new QFilter("number", ">=", String.valueOf(current)));
        // Adjustment periods are left out, so no expanded rows are produced for them.
        periodFilter.and(new QFilter("isadjustperiod", "=", "0"));
        DataSet period = QueryServiceHelper.queryDataSet(this.getClass().getName(), "bd_period", periodSelectFields,
            new QFilter[] {periodFilter}, "number");
        // 拼成int期间号
        DataSet periodSelect = period.select("periodid,periodyear * 100 + periodnumber as periodnum");
        // 按维度分组
        String balGroupFields =
            "keycol,costaccount,storageorgunit,ownertype,owner,material,mversion,assist,lot,warehouse,location,"
                + "invtype,invstatus,project,configuredcode,tracknumber,costelement,costsubelement,"
                + "currency,baseunit,accsys,calorg,calpolicy,accounttype,calrange,caldimension,isstandardcost,seqnum";
        // Grouping with no aggregate yields one row per distinct dimension combination; crossing
        // it with the periods gives D × P rows, e.g. 3 combinations and 12 periods give 36.
        DataSet dimension = bal.groupBy(balGroupFields.split(",")).finish();
        // 1. cartesianProduct
        DataSet crossJoinBal = dimension.join(periodSelect, JoinType.CROSS)
            .select(balGroupFields.split(","), new String[] {"periodid", "periodnum"}).finish();
        // 2. 按维度关联余额，取起止期间及成本
        String crossJoinSelectFields =
            "keycol,costaccount,storageorgunit,ownertype,owner,material,mversion,assist,lot,warehouse,location,"
                + "invtype,invstatus,project,configuredcode,tracknumber,costelement,costsubelement,"
                + "currency,baseunit,accsys,calorg,calpolicy,accounttype,calrange,caldimension,isstandardcost,seqnum,periodid,periodnum";

        // The first join keeps the range bounds and the opening and balance amounts; the in/out
        // amounts it also picks up are not carried into the second join, which fetches them again
        // under its own period condition.
        String balJoinSelectFields = "period,endperiod,actualcost,actualcost_in,actualcost_out,actualcost_bal";
        // The join uses every dimension, seqnum included. Each expanded row therefore picks up every
        // balance record of its dimension, and the final delete removes the records whose range
        // misses that period.
        DataSet joinFirst =
            crossJoinBal.join(bal, JoinType.LEFT).on("keycol", "keycol").on("costaccount", "costaccount")
                .on("storageorgunit", "storageorgunit").on("ownertype", "ownertype").on("owner", "owner")
                .on("material", "material").on("mversion", "mversion").on("assist", "assist").on("lot", "lot")
                .on("warehouse", "warehouse").on("location", "location").on("invtype", "invtype")
                .on("invstatus", "invstatus").on("project", "project").on("configuredcode", "configuredcode")
                .on("tracknumber", "tracknumber").on("costelement", "costelement")
                .on("costsubelement", "costsubelement").on("currency", "currency").on("baseunit", "baseunit")
                .on("accsys", "accsys").on("calorg", "calorg").on("calpolicy", "calpolicy").on("accounttype",
                    "accounttype")
                .on("calrange", "calrange").on("caldimension", "caldimension").on("isstandardcost", "isstandardcost")
                .on("seqnum", "seqnum")
                .select(crossJoinSelectFields.split(","), balJoinSelectFields.split(",")).finish();

        DataSet orderByFirst = joinFirst.orderBy(crossJoinSelectFields.split(","));
        // 3. 按维度及 periodnum = period 关联，取本期收入、发出
        String joinSecondSelectFields =
            "keycol,costaccount,storageorgunit,ownertype,owner,material,mversion,assist,lot,warehouse,location,"
                + "invtype,invstatus,project,configuredcode,tracknumber,costelement,costsubelement,"
                + "currency,baseunit,accsys,calorg,calpolicy,accounttype,calrange,caldimension,isstandardcost,periodid,periodnum,"
                + "period,endperiod,actualcost,actualcost_bal";
        String balJoinSecondSelectFields = "actualcost_in,actualcost_out";
        // The extra periodnum = period condition attaches in/out amounts only to the expanded row
        // whose period number equals a balance record's start period. For every other period the
        // left join leaves them null, and the final select turns them into 0. The same test
        // decides begincost: actualcost in the start period, actualcost_bal afterwards.
        DataSet joinSecond =
            orderByFirst.join(bal, JoinType.LEFT).on("keycol", "keycol").on("costaccount", "costaccount")
                .on("storageorgunit", "storageorgunit").on("ownertype", "ownertype").on("owner", "owner")
                .on("material", "material").on("mversion", "mversion").on("assist", "assist").on("lot", "lot")
                .on("warehouse", "warehouse").on("location", "location").on("invtype", "invtype")
                .on("invstatus", "invstatus").on("project", "project").on("configuredcode", "configuredcode")
                .on("tracknumber", "tracknumber").on("costelement", "costelement")
                .on("costsubelement", "costsubelement").on("currency", "currency").on("baseunit", "baseunit")
                .on("accsys", "accsys").on("calorg", "calorg").on("calpolicy", "calpolicy").on("accounttype",
                    "accounttype")
                .on("calrange", "calrange").on("caldimension", "caldimension").on("isstandardcost", "isstandardcost")
                .on("seqnum", "seqnum").on("periodnum", "period")
                .select(joinSecondSelectFields.split(","), balJoinSecondSelectFields.split(",")).finish();

        /** 期初：起始期间等于本期时取 actualcost，否则取 actualcost_bal；期末取 actualcost_bal */
        DataSet finalDataset = joinSecond.select(
            "costaccount,storageorgunit,ownertype,owner,material,mversion,assist,lot,warehouse,location,"
                + "invtype,invstatus,project,configuredcode,tracknumber,costelement,costsubelement,currency,baseunit,accsys,calorg,calpolicy,accounttype,calrange,caldimension,isstandardcost,periodnum,periodid,period,"
                + "endperiod,actualcost_bal as endcost,"
                + "case when period = periodnum then actualcost else actualcost_bal end as begincost,"
                + "case when actualcost_in is null then 0 else actualcost_in end as incost,"
                + "case when actualcost_out is null then 0 else actualcost_out end as outcost");
        // With nothing to insert, the task stops here and the table stays empty after the initial
        // delete.
        if (finalDataset.isEmpty()) {
            LOG.info("未查询到有效数据");
            return;
        }
        // 按期间拆分后分批插入
        DataSet[] dataSets = finalDataset.splitByGroup(new String[] {"periodid"});
        // The 35 placeholders follow this column order, which differs from the dataset's field
        // order. insertDataToInvCost fills its array by index to match it, so adding or moving a
        // column means changing both places.
        String insertSql = "insert into t_scmdi_invcost (fid,fcostaccountid,faccsysid,fcalorgid,fcalpolicyid,fcurrencyid,"
            + "fperiodid,fperiodnum,fperiod,fendperiod,fstorageorgunitid,fownertype,fownerid,fmaterialid,fmversionid,fassistid,flot,fwarehouseid,flocationid,finvtypeid,finvstatusid,"
            + "fconfiguredcodeid,fprojectid,ftracknumber,fcalrangeid,fcaldimensionid,faccounttype,fisstandardcost,fbaseunitid,fcostelementid,fcostsubelementid,"
            + "fperiodbeginactualcost,fperiodinactualcost,fperiodissueactualcost,fperiodendactualcost) values "
            + "(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Each split dataset holds the rows of a single periodid and is handed to the insert
        // routine on its own.
        for (DataSet splitDataSet : dataSets) {
            insertDataToInvCost(splitDataSet, scmRoute, insertSql);
        }
        // 删除期间不在起止期间范围内的记录
        String deleteSql = "delete from t_scmdi_invcost where fperiod > fperiodnum or fendperiod<= fperiodnum";
        // A row survives only when fperiod <= fperiodnum < fendperiod, so the end bound is
        // exclusive. For example, a record with period 5 and endperiod 8 keeps its rows for period
        // numbers 5, 6 and 7 and loses the rest.
        boolean delete = DB.execute(scmRoute, deleteSql);
        if (delete) {
            LOG.info("删除成功");
        }
    }

    /**
     * Turns each row into a parameter array and passes the arrays, in lists, to the second
     * callback, with 10000 as the executor's size argument. For every list the callback draws
     * fresh ids and issues one batch insert, so ids are allocated per list rather than for the
     * whole dataset.
     */
    private void insertDataToInvCost(DataSet splitDataSet, DBRoute scmRoute, String insertSql) {
        DataSetExecutor.execute(10000, splitDataSet, row -> {
            // Index i of this array binds to the i-th placeholder of insertSql, so slots 1 to 34
            // must stay in that column order.
            Object[] param = new Object[35];
            // fid 先占位
            param[0] = 0;
            param[1] = row.get("costaccount");
            param[2] = row.get("accsys");
            param[3] = row.get("calorg");
            param[4] = row.get("calpolicy");
            param[5] = row.get("currency");

            param[6] = row.get("periodid");
            param[7] = row.get("periodnum");
            param[8] = row.get("period");
            param[9] = row.get("endperiod");
            param[10] = row.get("storageorgunit");
            param[11] = row.get("ownertype");
            param[12] = row.get("owner");
            param[13] = row.get("material");
            param[14] = row.get("mversion");
            param[15] = row.get("assist");
            param[16] = row.get("lot");
            param[17] = row.get("warehouse");
            param[18] = row.get("location");
            param[19] = row.get("invtype");
            param[20] = row.get("invstatus");
            param[21] = row.get("configuredcode");
            param[22] = row.get("project");
            param[23] = row.get("tracknumber");
            param[24] = row.get("calrange");
            param[25] = row.get("caldimension");
            param[26] = row.get("accounttype");
            param[27] = row.get("isstandardcost");
            param[28] = row.get("baseunit");
            param[29] = row.get("costelement");
            param[30] = row.get("costsubelement");
            // begincost and endcost come from the balance record matched in the first join; incost
            // and outcost are already 0 where no in/out match existed.
            param[31] = row.getBigDecimal("begincost");
            param[32] = row.getBigDecimal("incost");
            param[33] = row.getBigDecimal("outcost");
            param[34] = row.getBigDecimal("endcost");
            return param;
        }, list -> {
            // genLongIds 在插入时需要得到id
            long[] ids = DB.genLongIds("t_scmdi_invcost", list.size());

            // DB.genLongIds was asked for exactly list.size() ids, so each array in the list gets
            // its own id in slot 0 before the insert.
            for (int i = 0; i < ids.length; i++) {
                Object[] object = list.get(i);
                object[0] = ids[i];
            }
            // The whole list is written in a single batch call on the scm route.
            DB.executeBatch(scmRoute, insertSql, list);
        });
    }
}
