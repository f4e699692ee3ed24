/*
 * Plain holder of the app's ids and the name of the game activity, filled through setters.
 */
package com.dallalia.sdk.core;

/**
 * The app's ids from comfunsdkconfig.json, and the game id the game logs in with.
 */
public class AppInfo {
    /**
     * This field is read back through getGameAppID, a name that differs from both the field and
     * its setter.
     */
    private int appGameId;
    private int groupId;
    /**
     * Starts as "" rather than null, so a read before configuration gives an empty string.
     */
    private String gameActivity = "";
    private int osName;
    private int gameId;

    public int getGameAppID() { return appGameId; }

    public void setAppGameId(int appGameId) { this.appGameId = appGameId; }

    public int getGroupId() { return groupId; }

    public void setGroupId(int groupId) { this.groupId = groupId; }

    public String getGameActivity() { return gameActivity; }

    public void setGameActivity(String gameActivity) { this.gameActivity = gameActivity; }

    public int getOsName() { return osName; }

    public void setOsName(int osName) { this.osName = osName; }

    public int getGameId() { return gameId; }

    public void setGameId(int gameId) { this.gameId = gameId; }

    /**
     * Fixed text with no backing field; no setter changes it.
     */
    public String getSystemType() { return "Android"; }
}
