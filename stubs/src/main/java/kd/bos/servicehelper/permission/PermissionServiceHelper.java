// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper.permission;

import java.util.List;

import host.HostDb;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;

/**
 * Permission checks from host table host_perm (userid, org, app, entity, permitem): a user holds a
 * permission item on an entity of an app in an org, or in every org when org is null. An org
 * counts for a view type when it has that org function. The stand-in has no org tree, so
 * including sub-orgs adds none.
 */
public final class PermissionServiceHelper {

    private static final String ORGS = "select org from host_perm where userid = ? and app = ? and entity = ?"
        + " and permitem = ?";

    private PermissionServiceHelper() {
    }

    /** 1 when the user has the permission item on the entity in the org, 0 otherwise. */
    public static int checkPermission(long userId, Long orgId, String orgViewType, String appId, String entityNum,
            String permItemId) {
        List<Long> orgs = HostDb.longs(ORGS, userId, appId, entityNum, permItemId);
        return (orgs.contains(null) || orgs.contains(orgId)) && OrgUnitServiceHelper.checkOrgFunction(orgId, orgViewType)
            ? 1 : 0;
    }

    /** The orgs of a view type in which the user has the permission item on the entity. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum,
            String permItemId, boolean includeSubOrgs) {
        List<Long> orgs = HostDb.longs(ORGS, userId, appId, entityNum, permItemId);
        return orgs.contains(null) ? new HasPermOrgResult(true, null)
            : new HasPermOrgResult(false, OrgUnitServiceHelper.filterOrgDuty(orgs, orgViewType));
    }

    /** The orgs the user has any permission in. */
    public static HasPermOrgResult getUserHasPermOrgs(long userId, boolean includeSubOrgs) {
        List<Long> orgs = HostDb.longs("select org from host_perm where userid = ?", userId);
        return new HasPermOrgResult(orgs.contains(null), orgs);
    }
}
