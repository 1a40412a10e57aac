/*
 * Holds the start-up settings for a chat session: display flags, the selected and opening process
 * ids, the session id, the platform as a SLIDEENV value and default start parameters. It only
 * stores values. toString converts the object to JSON through fastjson, which reads the public
 * getters, so every field with a getter appears in the output, and null fields are left out under
 * fastjson's defaults.
 */
package kd.scmc.scmdi.common.entity;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.scmc.scmdi.common.enums.SLIDEENV;

public class GaiInitConfig {


    private Boolean lockSide;
    private Boolean showIcon;                // 设置悬浮图标是否显示
    private Boolean switchSide;                // 是否显示支持切换
    private String selectedProcessId;    // 默认选中插件标识

    private String chatSessionId;           // 会话id

    private SLIDEENV slideEnv;           // 当前所在平台

    /**
     * This starts as an empty HashMap so callers can add entries without a null check, though the
     * setter can still replace it with null.
     */
    private Map<String, String> startParams = new HashMap<>();    //插件默认入参

    private String startProcessId;    // 开场白id

    public GaiInitConfig() {
    }

    /**
     * Falls back to SLIDEENV.MAIN when slideEnv is null, so objects built here never carry a null
     * environment; lockSide and startProcessId stay null.
     */
    public GaiInitConfig(Boolean showIcon, Boolean switchSide, String selectedProcessId,
            SLIDEENV slideEnv, String chatSessionId) {
        this.showIcon = showIcon;
        this.switchSide = switchSide;
        this.selectedProcessId = selectedProcessId;
        this.slideEnv = slideEnv == null ? SLIDEENV.MAIN : slideEnv;
        this.chatSessionId = chatSessionId;
    }

    /**
     * Sets only the session id; slideEnv and the flags stay null, unlike the MAIN default of the
     * five-argument constructor.
     */
    public GaiInitConfig(String chatSessionId) {
        this.chatSessionId = chatSessionId;
        this.switchSide = null;
    }

    public Boolean getShowIcon() {
        return showIcon;
    }

    public void setShowIcon(Boolean showIcon) {
        this.showIcon = showIcon;
    }

    public Boolean getSwitchSide() {
        return switchSide;
    }

    public void setSwitchSide(Boolean switchSide) {
        this.switchSide = switchSide;
    }

    public String getSelectedProcessId() {
        return selectedProcessId;
    }

    public void setSelectedProcessId(String selectedProcessId) {
        this.selectedProcessId = selectedProcessId;
    }

    public SLIDEENV getSlideEnv() {
        return slideEnv;
    }

    public void setSlideEnv(SLIDEENV slideEnv) {
        this.slideEnv = slideEnv;
    }

    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }

    public String getChatSessionId() {
        return chatSessionId;
    }

    public void setChatSessionId(String chatSessionId) {
        this.chatSessionId = chatSessionId;
    }

    public Boolean getLockSide() {
        return lockSide;
    }

    public void setLockSide(Boolean lockSide) {
        this.lockSide = lockSide;
    }

    public String getStartProcessId() {
        return startProcessId;
    }

    public void setStartProcessId(String startProcessId) {
        this.startProcessId = startProcessId;
    }

    public Map<String, String> getStartParams() {
        return startParams;
    }

    public void setStartParams(Map<String, String> startParams) {
        this.startParams = startParams;
    }
}
