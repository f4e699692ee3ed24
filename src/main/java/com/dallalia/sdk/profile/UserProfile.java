/*
 * Mutable holder for the signed-in user's fields. The head URL changes in two steps:
 * setTempHeadUrl stages a new value, and confirmHeadUrl makes it current.
 */
package com.dallalia.sdk.profile;

import com.dallalia.sdk.DallaliaSDKManager;

/**
 * The signed-in user's profile. A new head URL stays temporary until the server accepts it.
 */
public class UserProfile {
    private int userId;
    private String username;
    private String nickName;
    private int sex;
    private String headUrl;
    /**
     * The staged value. confirmHeadUrl copies it even when null, so confirming with nothing staged
     * clears headUrl.
     */
    private String tempHeadUrl;
    private int userType;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setTempHeadUrl(String tempHeadUrl) {
        this.tempHeadUrl = tempHeadUrl;
    }

    /**
     * Copies the staged value without checking it; the staged value is kept as well.
     */
    public void confirmHeadUrl() {
        headUrl = tempHeadUrl;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    /** The channel's token is the plugin's, which its login fills. */
    public String getThirdUserToken() {
        // Not stored here. Each call reads the plugin's current token, so the value follows the
        // channel login without any change to this object.
        return DallaliaSDKManager.getInstance().getPlugin().getThirdAccessToken();
    }
}
