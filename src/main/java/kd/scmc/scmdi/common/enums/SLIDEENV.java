package kd.scmc.scmdi.common.enums;

/**
 * 当前的幻灯片环境
 */
public enum SLIDEENV {
    /**
     * 游乐场
     */
    PLAYGROUND,

    /**
     * 主站
     */
    MAIN,

    /**
     * 私有云
     */
    BOS
}
