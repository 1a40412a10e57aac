/*
 * Finds an organization with function code "10" on which a user holds a given permission item for
 * an entity under this app id, trying candidates in a fixed order and returning the first that
 * passes. The order is the organization itself, then organizations tied to it by business
 * relations from view types "05" and "12", then its company. Last comes every organization the
 * user has permission on that carries duty "10". Null is returned when none pass.
 */
package kd.scmc.scmdi.business.helper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.org.model.OrgRelationParam;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 权限信息获取工具类
 */
public class PermissionHelper {
    private static final String APP_SCMDI_ID = "0TLZMQRB88SC";

    /**
     * 获取当前用户有权限的核算组织
     *
     * @param userId 当前用户ID
     * @param orgId 标准组织ID
     * @param entityNum 权限实体
     * @param permItem 权限校验维度
     *
     * @return 返回校验通过的核算组织ID，未找到时返回null
     */
    public static Long getCalOrgByUserOrg(long userId, Long orgId, String entityNum, String permItem) {
        // 当前组织本身具备该职能且有权限，则直接返回当前组织ID
        if (OrgUnitServiceHelper.checkOrgFunction(orgId, "10")) {
            // A result of 1 is treated as granted; any other value moves on to the candidate
            // search.
            int hasPermission = PermissionServiceHelper.checkPermission(userId, orgId, "10", APP_SCMDI_ID, entityNum, permItem);
            if(hasPermission == 1) return orgId;
        }

        // 汇总与当前组织存在业务关系的候选组织
        Set<Long> allCalOrgIds = new HashSet<>();

        // 库存组织
        if (OrgUnitServiceHelper.checkOrgFunction(orgId, "05")) {
            OrgRelationParam param = new OrgRelationParam();
            param.setOrgId(orgId);
            param.setFromViewType("10");
            param.setToViewType("05");
            param.setDirectViewType("fromorg");
            // Relations are queried from view type 10 to 05 with direction fromorg; a null list is
            // skipped rather than added.
            List<Long> allFromInvToCalOrgIds = OrgUnitServiceHelper.getBizRelationOrgIds(param);
            if (allFromInvToCalOrgIds != null) {
                allCalOrgIds.addAll(allFromInvToCalOrgIds);
            }
        }

        // 供货关系
        if (OrgUnitServiceHelper.checkOrgFunction(orgId, "12")) {
            OrgRelationParam param = new OrgRelationParam();
            param.setOrgId(orgId);
            param.setFromViewType("10");
            param.setToViewType("12");
            param.setDirectViewType("fromorg");
            List<Long> allFromSccToCalOrgIds = OrgUnitServiceHelper.getBizRelationOrgIds(param);
            if (allFromSccToCalOrgIds != null) {
                allCalOrgIds.addAll(allFromSccToCalOrgIds);
            }
        }

        // 当前组织的所属法人组织
        Long calOrgByPurOrg = (Long) OrgUnitServiceHelper.getCompanyByOrg(orgId, false, true).get("id");
        if (calOrgByPurOrg != null) {
            allCalOrgIds.add(calOrgByPurOrg);
        }

        // 校验有权限的组织
        if (!allCalOrgIds.isEmpty()) {
            // The set removes duplicates across the three sources, but its iteration order is
            // unspecified, so when several candidates pass, which one is returned is not fixed.
            for (Long calOrgId : allCalOrgIds) {
                int hasPermission = PermissionServiceHelper.checkPermission(userId, calOrgId, "10", APP_SCMDI_ID, entityNum, permItem);
                if (hasPermission == 1) {
                    return calOrgId;
                }
            }
        }

        // 未找到，遍历当前用户有权限的组织中具备该职能的组织
        List<Long> permOrgIds = PermissionServiceHelper.getUserHasPermOrgs(userId, true).getHasPermOrgs();
        List<Long> permCalOrgIds = OrgUnitServiceHelper.filterOrgDuty(permOrgIds, "10");
        if (!permCalOrgIds.isEmpty()) {
            for (Long calOrgId : permCalOrgIds) {
                int hasPermission = PermissionServiceHelper.checkPermission(userId, calOrgId, "10", APP_SCMDI_ID, entityNum, permItem);
                if (hasPermission == 1) {
                    return calOrgId;
                }
            }
        }
        // 未找到有权限的组织
        return null;
    }
}
