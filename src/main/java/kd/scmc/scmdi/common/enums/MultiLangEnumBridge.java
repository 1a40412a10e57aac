/*
 * Holds an enum label's default text, resource id and system, and loadKDString looks the label up
 * by all three in the current language.
 */
package kd.scmc.scmdi.common.enums;

import kd.bos.dataentity.resource.ResManager;

/**
 * 枚举多语言文本：保存默认文本、资源 id 和所属系统，取值时按当前语言加载
 */
public class MultiLangEnumBridge {

    private final String text;

    private final String resourceId;

    private final String system;

    public MultiLangEnumBridge(String text, String resourceId, String system) {
        this.text = text;
        this.resourceId = resourceId;
        this.system = system;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, resourceId, system);
    }
}
