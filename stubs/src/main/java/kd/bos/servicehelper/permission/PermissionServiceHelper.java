// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper.permission;

import kd.bos.permission.api.HasPermOrgResult;

/**
 * Permission checks of the current user. Compile-level only for now.
 */
public final class PermissionServiceHelper {

    private PermissionServiceHelper() {
    }

    /** 1 when the user has the permission item on the entity in the org, 0 otherwise. */
    public static int checkPermission(long userId, Long orgId, String orgViewType, String appId, String entityNum,
            String permItemId) {
        throw new UnsupportedOperationException("later");
    }

    /** The orgs of a view type in which the user has the permission item on the entity. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum,
            String permItemId, boolean includeSubOrgs) {
        throw new UnsupportedOperationException("later");
    }

    /** The orgs the user has any permission in. */
    public static HasPermOrgResult getUserHasPermOrgs(long userId, boolean includeSubOrgs) {
        throw new UnsupportedOperationException("later");
    }
}
