// Stand-in for the platform API, written from this project's calls.
package kd.bos.permission.api;

import java.io.Serializable;
import java.util.List;

/**
 * The orgs a user has a permission in. When the user has it in every org, the list is null.
 */
public class HasPermOrgResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final boolean allOrgs;
    private final List<Long> hasPermOrgs;

    public HasPermOrgResult(boolean allOrgs, List<Long> hasPermOrgs) {
        this.allOrgs = allOrgs;
        this.hasPermOrgs = allOrgs ? null : hasPermOrgs;
    }

    public List<Long> getHasPermOrgs() {
        return hasPermOrgs;
    }

    @Override
    public String toString() {
        return allOrgs ? "HasPermOrgResult{all orgs}" : "HasPermOrgResult{" + hasPermOrgs + "}";
    }
}
