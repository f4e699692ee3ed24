package com.xiaomi.gamecenter.sdk.entry;

/**
 * The running game as the login sees it: newAppId is the id the platform gave the game.
 */
public class MiAppEntry {
    private String newAppId;

    public MiAppEntry(MiAppInfo appInfo) {
        newAppId = appInfo.getAppId();
    }

    public String getNewAppId() {
        return newAppId;
    }
}
