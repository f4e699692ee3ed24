package com.xiaomi.gamecenter.sdk.entry;

/**
 * The game's app id and key, and whether visitors may play.
 */
public class MiAppInfo {
    private String appId;
    private String appKey;
    private boolean visitorEnable;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setVisitorEnable(boolean visitorEnable) {
        this.visitorEnable = visitorEnable;
    }
}
