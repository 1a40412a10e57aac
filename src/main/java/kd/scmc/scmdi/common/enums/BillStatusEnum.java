/*
 * Maps the four bill statuses to stored codes "A" to "D" and to display names. The names are
 * loaded through a MultiLangEnumBridge built from a default text, a resource key and a project
 * name. getValue gives the code to store or filter on. The instance getName loads the text each
 * time it is called, and the static getName turns a stored code back into that text.
 */
package kd.scmc.scmdi.common.enums;

/**
 * 单据状态枚举类型
 */
public enum BillStatusEnum {
    /** 暂存 */
    SAVE(new MultiLangEnumBridge("暂存", "BillStatusEnum_0", "scmc-scmdi-themeanalysis"), "A"),
    /** 已提交 */
    SUBMIT(new MultiLangEnumBridge("已提交", "BillStatusEnum_1", "scmc-scmdi-themeanalysis"), "B"),
    /** 已审核 */
    AUDIT(new MultiLangEnumBridge("已审核", "BillStatusEnum_2", "scmc-scmdi-themeanalysis"), "C"),
    /** 已关闭 */
    CLOSE(new MultiLangEnumBridge("已关闭", "BillStatusEnum_3", "scmc-scmdi-themeanalysis"), "D");

    /**
     * The bridge is filled in once by the constructor; the null initializer is overwritten for
     * every constant.
     */
    private MultiLangEnumBridge bridge = null;

    private String value;

    private BillStatusEnum(MultiLangEnumBridge bridge, String value) {
        this.bridge = bridge;
        this.value = value;
    }

    public String getName() {
        return this.bridge.loadKDString();
    }

    public String getValue() {
        return this.value;
    }

    /**
     * Scans the constants in declaration order and stops at the first code that matches; for
     * example, "C" returns AUDIT's loaded name. The comparison is written as
     * getValue().equals(value), so a null or unknown code returns null instead of throwing.
     */
    public static String getName(String value) {
        String name = null;
        for (BillStatusEnum billStatusEnum : BillStatusEnum.values()) {
            if (billStatusEnum.getValue().equals(value)) {
                name = billStatusEnum.getName();
                break;
            }
        }
        return name;
    }
}
