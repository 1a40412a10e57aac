// Stand-in for the platform's master-data standard service, written from this project's calls (host side, not
// platform API): DispatchServiceHelper reaches it as "bd/IMasterDataStandardService".
package host;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kd.bos.orm.query.QFilter;

/**
 * Which group standards and material groups an org may use, from host table host_groupassign
 * (entity, org, standard, grp): a group of a standard assigned to an org for an entity's data.
 * The last argument of each call is taken as sent and changes nothing here.
 */
public class MasterDataStandardService {

    /** The filter of the groups of the standard assigned to any of the orgs. */
    public QFilter getGroupByOrgs(String entity, List<Long> orgIds, Object standardId, Boolean flag) {
        Set<Long> groups = new LinkedHashSet<>();
        for (Long orgId : orgIds) {
            groups.addAll(HostDb.longs("select grp from host_groupassign where entity = ? and org = ? and standard = ?",
                entity, orgId, standardId));
        }
        return new QFilter("id", "in", groups);
    }

    /** The ids of the group standards the org may use. */
    public Set<Long> getGroupStandard(String entity, Object orgId, Boolean flag) {
        return new LinkedHashSet<>(HostDb.longs("select standard from host_groupassign where entity = ? and org = ?",
            entity, orgId));
    }
}
