/*
 * Maps the enable states to the stored codes "1" (enabled) and "0" (disabled), with display names
 * loaded through a MultiLangEnumBridge. getValue gives the code and getName loads the text. The
 * static getName turns a stored code back into that text.
 */
package kd.scmc.scmdi.common.enums;

/**
 * 启用状态枚举类型
 */
public enum EnableStatusEnum {
    /** 可用 */
    ENABLE(new MultiLangEnumBridge("可用", "EnableStatusEnum_0", "scmc-scmdi-themeanalysis"), "1"),
    /** 禁用 */
    DISABLE(new MultiLangEnumBridge("禁用", "EnableStatusEnum_1", "scmc-scmdi-themeanalysis"), "0");

    private final MultiLangEnumBridge bridge;
    private final String value;

    private EnableStatusEnum(MultiLangEnumBridge bridge, String value) {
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
     * For example, "0" matches DISABLE and returns its name, and an unknown code returns null. The
     * comparison is written as value.equals(...), so a null argument throws NullPointerException.
     */
    public static String getName(String value) {
        String name = null;
        for (EnableStatusEnum enableStatus : EnableStatusEnum.values()) {
            if (value.equals(enableStatus.getValue())) {
                name = enableStatus.getName();
                break;
            }
        }
        return name;
    }
}
