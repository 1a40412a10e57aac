/*
 * Narrows F7 lookup lists before they open. Each public method casts the event's show parameter to
 * ListShowParameter and sets or appends QFilters and custom parameters. The material-group pickers
 * filter on audit status plus either the organization's group assignment or the standard and
 * enable state. The material picker builds its filters through a shared chain: getFromToCol reads
 * the chosen start groups and the end group, getGroupCol adds the standard id, and getGroupFs and
 * buildGroupFs turn that into tree and list filters. For a non-default standard, the list filter
 * is resolved to material ids through bd_materialgroupdetail.
 */
package kd.scmc.scmdi.business.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.DispatchServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.scmc.scmdi.common.entity.FromToCol;
import kd.scmc.scmdi.common.entity.GroupCol;
import kd.scmc.scmdi.common.enums.BillStatusEnum;
import kd.scmc.scmdi.common.enums.EnableStatusEnum;

public class BeforeF7SelectHelper {

    private static final String APP_SCMDI_ID = "0TLZMQRB88SC";

    /**
     * 标准物料分类ID：万事万物
     */
    public static final long STANDARD_MATERIAL_GROUP = 730148448254487552L;

    public static final String _NO = ".number"; // 编号属性

    /**
     * 核算组织：按当前用户有权限的组织过滤
     * @param evt
     */
    public static void beforeF7Select4CalOrg(BeforeF7SelectEvent evt) {
        long userId = RequestContext.get().getCurrUserId();
        HasPermOrgResult rs = PermissionServiceHelper.getAllPermOrgs(userId, "10", APP_SCMDI_ID, "scmdi_itoanalysis",
                "47150e89000000ac", true);
        List<Long> hasPermOrgs = rs.getHasPermOrgs();
        // A null permission result leaves the list filter untouched, while an empty list still
        // produces an "in" filter with no values.
        if (hasPermOrgs != null) {
            QFilter q = new QFilter("id", "in", hasPermOrgs);
            ((ListShowParameter) evt.getFormShowParameter()).getListFilterParameter().setFilter(q);
        }
    }

    /**
     * 下一期间
     * @param evt
     * @param costAccount:核算体系
     */
    public static void beforeF7Select4Period(BeforeF7SelectEvent evt, DynamicObject costAccount) {
        // setFilter replaces any filter already on the list, whereas the material-group methods
        // append to the existing filters.
        QFilter q = PeriodHelper.getCostAccountNextPeriodQf(costAccount);
        ((ListShowParameter) evt.getFormShowParameter()).getListFilterParameter().setFilter(q);
    }

    /**
     * 源物料分组
     * @param evt
     * @param materialGroupStandard
     * @param calOrg :核算组织
     */
    public static void beforeF7Select4MaterialGroup(BeforeF7SelectEvent evt, DynamicObject materialGroupStandard, DynamicObject calOrg) {
        ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
        List<QFilter> filters = listShowParameter.getListFilterParameter().getQFilters();

        // Audited status is always required, and the branch below adds either the
        // organization-assignment filter or the standard and enable filters.
        QFilter qFilter = new QFilter("status", "=", BillStatusEnum.AUDIT.getValue());
        List<Long> orgId = new ArrayList<>();
        Map<String, Object> params = new HashMap(2);
        if (calOrg != null) {// 按使用组织过滤
            orgId.add(calOrg.getLong("id"));
            // 物料分类支持按组执行使用组织分配, 查询分配在对应使用组织的基础资料
            QFilter serviceResponse = (QFilter) DispatchServiceHelper.invokeBizService("bd", "bd", "IMasterDataStandardService",
                    "getGroupByOrgs", new Object[]{"bd_material", orgId, materialGroupStandard.getPkValue(), true});
            qFilter.and(serviceResponse);
            params.put("useOrgs", orgId);
            // setCustomParams replaces the parameter map, so groupStandard is added separately
            // afterwards with setCustomParam.
            listShowParameter.setCustomParams(params);
        } else { // 无核算组织时, 按分类标准和启用状态过滤
            params.put("isShowAllNoOrg", "true");
            listShowParameter.setCustomParams(params);
            qFilter.and("standard", "=", materialGroupStandard.getPkValue());
            qFilter.and("enable", "=", EnableStatusEnum.ENABLE.getValue());
        }
        filters.add(qFilter);
        // materialGroupStandard is dereferenced on both branches, so callers must pass a non-null
        // standard.
        listShowParameter.setCustomParam("groupStandard", materialGroupStandard.getPkValue());
    }

    /**
     * 源物料分组至
     * @param evt
     * @param materialGroupFrom
     * @param materialGroupStandard
     * @param calOrg :核算组织
     */
    public static void beforeF7Select4MaterialGroupTo(BeforeF7SelectEvent evt, DynamicObjectCollection materialGroupFrom,
                                                      DynamicObject materialGroupStandard, DynamicObject calOrg) {
        // Applies the same base filter first, then adds a lower bound on the group number.
        beforeF7Select4MaterialGroup(evt, materialGroupStandard, calOrg);
        if (materialGroupFrom != null && !materialGroupFrom.isEmpty()) {
            // Only the first selected row is used, read through its property at index 1; if that
            // group's number is "02", only groups numbered "02" or later are listed.
            Object selectedNumberValue = materialGroupFrom.get(0).getDynamicObject(1).get("number");
            ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
            List<QFilter> filters = listShowParameter.getListFilterParameter().getQFilters();
            filters.add(new QFilter("number", ">=", selectedNumberValue));
        }
    }

    /**
     * 源物料分组 <= 源物料 <= 目标物料分组
     * @param evt
     * @param materialGroupStandard
     * @param calOrg
     * @param materialGroupFrom
     */
    public static void beforeF7Select4Material(BeforeF7SelectEvent evt, DynamicObject materialGroupStandard,
                                               DynamicObject calOrg, DynamicObjectCollection materialGroupFrom,
                                               DynamicObject materialGroupTo) {
        ListShowParameter listShowParameter = (ListShowParameter) evt.getFormShowParameter();
        Map<String, Object> params = new HashMap<>(1);
        // 传递分组标准和使用组织参数
        params.put("groupStandard", materialGroupStandard.getPkValue());
        if (calOrg == null) {
            params.put("isShowAllNoOrg", "true");
        } else {
            List<Long> orgId = new ArrayList<>();
            orgId.add(calOrg.getLong("id"));
            params.put("useOrgs", orgId);
        }
        listShowParameter.setCustomParams(params);
        // The group range goes into the tree filter, while the material id filter goes into the
        // list filter.
        List<QFilter> treeFs = listShowParameter.getTreeFilterParameter().getQFilters();

        QFilter groupFs = getGroupFs(materialGroupStandard, materialGroupFrom, materialGroupTo);
        if (groupFs != null) {
            treeFs.add(groupFs);
        }
        QFilter fs = getMaterialFsByGroup(materialGroupStandard, materialGroupFrom, materialGroupTo);
        // fs is null when the detail lookup reached its row cap, and that null is passed on as it
        // is.
        listShowParameter.getListFilterParameter().setFilter(fs);
    }

    /**
     * 物料分组标准：查核算组织下的分组标准
     */
    public static void beforeF7Select4MaterialGroupStandard(BeforeF7SelectEvent evt, DynamicObject calOrg) {
        // calOrg must be non-null; the returned set holds the ids of the group standards available
        // to that organization.
        Set<Long> ids = (Set<Long>) DispatchServiceHelper.invokeBizService("bd", "bd", "IMasterDataStandardService",
                "getGroupStandard", new Object[]{"bd_material", calOrg.getPkValue(), Boolean.TRUE});
        ((ListShowParameter) evt.getFormShowParameter()).getListFilterParameter().setFilter(new QFilter("id", "in", ids));
    }

    /**
     * 构建物料分组过滤条件
     */
    private static QFilter getGroupFs(DynamicObject materialGroupStandard, DynamicObjectCollection materialGroupFrom,
                                       DynamicObject materialGroupTo) {
        GroupCol info = getGroupCol(materialGroupStandard, materialGroupFrom, materialGroupTo);
        // Uses "id" and "number" because the tree lists the group records themselves rather than
        // materials.
        return info.buildFromToFs("id", "number");
    }

    /**
     * 构建物料分组值对象
     */
    private static GroupCol getGroupCol(DynamicObject materialGroupStandard, DynamicObjectCollection materialGroupFrom,
                                        DynamicObject materialGroupTo) {
        FromToCol fsInfo = getFromToCol(materialGroupFrom, materialGroupTo);
        GroupCol info = new GroupCol();
        // 标准分类为空的话，默认取值为万物标准
        info.setGroupStandardId(materialGroupStandard == null ? STANDARD_MATERIAL_GROUP : materialGroupStandard.getLong("id"));
        info.setNoFrom(fsInfo.getNoFrom());
        info.setNoTo(fsInfo.getNoTo());
        info.setIds(fsInfo.getIds());
        return info;
    }

    /**
     * 构建From To值对象
     */
    private static FromToCol getFromToCol(DynamicObjectCollection materialGroupFrom, DynamicObject materialGroupTo) {
        FromToCol info = new FromToCol();

        // materialGroupFrom is iterated without a null check, so callers must pass a collection.
        List<Object> ids = new ArrayList<>(materialGroupFrom.size());
        DynamicObject from = null;
        int i = 0;
        for (DynamicObject baseData : materialGroupFrom) {
            // Each multi-select row holds its group under fbasedataid; every id is collected, and
            // the first row's group becomes the start of the range.
            DynamicObject tempBaseData = baseData.getDynamicObject("fbasedataid");
            ids.add(tempBaseData.getPkValue());
            if (i++ == 0) {
                from = tempBaseData;
            }
        }
        info.setNoFrom(from != null ? from.getString("number"): null);
        info.setNoTo(materialGroupTo != null ? materialGroupTo.getString("number") : null);
        // ids中只有一个id值时，若结束分组为空或不等于该分组，清空ids值
        if ((ids.size() == 1 && info.getNoTo() == null) ||
                (ids.size() == 1 && materialGroupTo != null && !ids.get(0).equals(materialGroupTo.getPkValue()))) {
            ids.clear();
        }
        info.setIds(ids);
        return info;
    }

    /**
     * 用物料分组过滤物料信息
     */
    private static QFilter getMaterialFsByGroup(DynamicObject materialGroupStandard, DynamicObjectCollection materialGroupFrom,
                                              DynamicObject materialGroupTo) {
        GroupCol info = getGroupCol(materialGroupStandard, materialGroupFrom, materialGroupTo);
        QFilter fs = buildGroupFs(info);
        // Only the top-level property is checked; "group" is renamed to "group.id" before the
        // filter is used in the detail query or returned.
        if (fs != null && "group".equals(fs.getProperty())) {
            fs.__setProperty("group.id");
        }
        // For a non-default standard, materials are looked up in the group detail rows that match
        // the standard and group range.
        if (fs != null && !info.isGroupStandardId()) {
            int maxRowCount = 5000;
            DataSet idData = QueryServiceHelper.queryDataSet("getMaterialFsByGroup", "bd_materialgroupdetail",
                    "material", fs.toArray(), null, maxRowCount);
            List<Object> ids = new ArrayList<>(maxRowCount);
            for (Row idInfo : idData) {
                ids.add(idInfo.getLong("material"));
            }
            // The DataSet is closed once its rows have been copied into ids.
            idData.close();
            // At the cap, no id restriction is returned instead of a truncated list; 5000 rows
            // give null, while 4999 rows give an "in" filter of 4999 ids.
            if (ids.size() >= maxRowCount) {
                return null;
            } else {
                return new QFilter("id", "in", ids);
            }
        }
        return fs;
    }

    /**
     * 构建From To过滤表达式
     */
    private static QFilter buildGroupFs(GroupCol info) {
        QFilter fs;
        // The default standard filters on the group range alone. Any other standard requires
        // standard equality, ANDed with the range when buildFromToFs returns one.
        if (info.isGroupStandardId()) {
            fs = info.buildFromToFs("group", "group.number");
        } else {
            fs = new QFilter("standard", "=", info.getGroupStandardId());
            QFilter groupFs = info.buildFromToFs("group", "group.number");
            if (groupFs != null) {
                fs.and(groupFs);
            }
        }
        return fs;
    }

}
