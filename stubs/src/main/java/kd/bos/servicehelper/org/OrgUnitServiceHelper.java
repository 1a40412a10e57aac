// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper.org;

import java.util.List;
import java.util.Map;

import kd.bos.org.model.OrgRelationParam;

/**
 * Org structure look-ups. Compile-level only for now.
 */
public final class OrgUnitServiceHelper {

    private OrgUnitServiceHelper() {
    }

    /** Whether the org has the given org function (view type), e.g. "10". */
    public static boolean checkOrgFunction(Long orgId, String orgFuncId) {
        throw new UnsupportedOperationException("later");
    }

    /** Ids of the orgs related to the param's org by the business relation it names. */
    public static List<Long> getBizRelationOrgIds(OrgRelationParam param) {
        throw new UnsupportedOperationException("later");
    }

    /** The company (legal entity) an org belongs to, as a map holding at least "id". */
    public static Map<String, Object> getCompanyByOrg(Long orgId, boolean includeSelf, boolean checkFunction) {
        throw new UnsupportedOperationException("later");
    }

    /** The orgs of the list that have the given org function, in list order. */
    public static List<Long> filterOrgDuty(List<Long> orgIds, String orgFuncId) {
        throw new UnsupportedOperationException("later");
    }
}
