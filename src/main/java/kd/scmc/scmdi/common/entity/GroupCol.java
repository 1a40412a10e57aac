/*
 * Extends FromToCol with a material group standard id and a test of that id against one fixed
 * standard id.
 */
package kd.scmc.scmdi.common.entity;

/**
 * 用于归集物料分组下的数据
 */
public class GroupCol extends FromToCol {

    private static final long STANDARD_MATERIAL_GROUP = 730148448254487552L;

    private long groupStandardId;

    public void setGroupStandardId(long groupStandardId) {
        this.groupStandardId = groupStandardId;
    }

    public long getGroupStandardId() {
        return groupStandardId;
    }

    /**
     * Returns true only when the stored id equals STANDARD_MATERIAL_GROUP; the default of 0 never
     * matches.
     */
    public boolean isGroupStandardId() {
        return STANDARD_MATERIAL_GROUP == this.groupStandardId;
    }
}
