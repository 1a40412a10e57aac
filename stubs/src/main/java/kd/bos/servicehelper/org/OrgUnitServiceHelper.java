// Stand-in for the platform API, written from this project's calls.
package kd.bos.servicehelper.org;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.HostDb;
import kd.bos.org.model.OrgRelationParam;

/**
 * Org structure look-ups from host tables: host_orgfunc (org, viewtype) holds each org's
 * functions, host_orgrelation (fromorg, fromviewtype, toorg, toviewtype) the business relations,
 * host_orgcompany (org, company) the company of each org.
 */
public final class OrgUnitServiceHelper {

    private OrgUnitServiceHelper() {
    }

    /** Whether the org has the given org function (view type), e.g. "10". */
    public static boolean checkOrgFunction(Long orgId, String orgFuncId) {
        return !HostDb.query("select 1 from host_orgfunc where org = ? and viewtype = ?", orgId, orgFuncId).rows.isEmpty();
    }

    /**
     * Ids of the orgs related to the param's org by the relation between its two view types:
     * "fromorg" answers the from-side orgs of the relations whose to-side is the org, else the reverse.
     */
    public static List<Long> getBizRelationOrgIds(OrgRelationParam param) {
        boolean fromOrgs = "fromorg".equals(param.getDirectViewType());
        return HostDb.longs("select " + (fromOrgs ? "fromorg" : "toorg") + " from host_orgrelation where "
            + (fromOrgs ? "toorg" : "fromorg") + " = ? and fromviewtype = ? and toviewtype = ?", param.getOrgId(),
            param.getFromViewType(), param.getToViewType());
    }

    /**
     * The company (legal entity) an org belongs to, as a map holding "id"; empty when it has none.
     * host_orgcompany names it outright, so the two flags change nothing here.
     */
    public static Map<String, Object> getCompanyByOrg(Long orgId, boolean includeSelf, boolean checkFunction) {
        Map<String, Object> company = new HashMap<>();
        List<Long> ids = HostDb.longs("select company from host_orgcompany where org = ?", orgId);
        if (!ids.isEmpty()) {
            company.put("id", ids.get(0));
        }
        return company;
    }

    /** The orgs of the list that have the given org function, in list order. */
    public static List<Long> filterOrgDuty(List<Long> orgIds, String orgFuncId) {
        List<Long> orgs = new ArrayList<>();
        for (Long orgId : orgIds == null ? new ArrayList<Long>() : orgIds) {
            if (checkOrgFunction(orgId, orgFuncId)) {
                orgs.add(orgId);
            }
        }
        return orgs;
    }
}
