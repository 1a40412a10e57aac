// Stand-in for the platform API, written from this project's calls.
package kd.bos.org.model;

import java.io.Serializable;

/**
 * Query for the orgs related to an org through a business relation between two org functions
 * (view types), read in one direction ("fromorg" or "toorg").
 */
public class OrgRelationParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long orgId;
    private String fromViewType;
    private String toViewType;
    private String directViewType;

    public OrgRelationParam() {
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getFromViewType() {
        return fromViewType;
    }

    public void setFromViewType(String fromViewType) {
        this.fromViewType = fromViewType;
    }

    public String getToViewType() {
        return toViewType;
    }

    public void setToViewType(String toViewType) {
        this.toViewType = toViewType;
    }

    public String getDirectViewType() {
        return directViewType;
    }

    public void setDirectViewType(String directViewType) {
        this.directViewType = directViewType;
    }

    @Override
    public String toString() {
        return "OrgRelationParam{org=" + orgId + ", " + fromViewType + "->" + toViewType + ", " + directViewType + "}";
    }
}
