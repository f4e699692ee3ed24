/*
 * Holds the signed-in user's account flags, tokens and verification state as plain fields with
 * getters and setters. setAccessToken also records the token under the current game id from
 * ProfileManager, so tokens for several games can be read back later. A set of usernames tracks
 * who must enter a verification code. isLogined does not use any field here; it checks the
 * username on ProfileManager's user profile. The defaults treat the last login as succeeded,
 * callbacks as needed and the account as a platform account.
 */
package com.dallalia.sdk.profile;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import java.util.HashSet;

public class UserIdentity {

    /**
     * The log tag used by setMessagerToken.
     */
    private static String TAG = "dallaliaDemo";

    /**
     * 用户是否可以免费修改昵称
     */
    private boolean isAllowModifyUsername;
    /**
     * 用户是否绑定了手机
     */
    private boolean isMobilePhoneBound;
    /**
     * 用户是否为一键注册
     */
    private boolean isRegisteredByOneKey;
    /**
     * 用户是否允许使用手机登录
     */
    private boolean isMobilePhoneSignInEnabled;
    /**
     * 用户是否绑定了邮箱
     */
    private boolean isEmailBound;
    /**
     * 有过输密码的行为
     */
    private boolean hasSecuredPassword;
    /**
     * accessToken
     */
    private String accessToken;
    /**
     * 登录token
     */
    private String signInToken;

    /**
     * 马甲包上次登录是否成功
     */
    private boolean isLastLoginSucceed = true;

    /**
     * 是否为游客首次登录
     */
    private boolean isGuestFirstLogin = false;

    /**
     * 是否后台登录失败
     */
    private boolean isBackgroundLoginFailed = false;

    /**
     * 是否可以修改用户昵称
     */
    private boolean nickNameCanModify;

    /**
     * 是否为新用户
     */
    private boolean isNewUser;

    /**
     * 本地方法 isRealNameApprove()，当token失效时无法得知
     */
    private boolean isRealNameApprove;

    /**
     * 是否显示Loading界面
     */
    private boolean isShowLoading;
    //是否修改过密码
    private boolean passwordIsModified;
    //是否需要回调
    private boolean isNeedCallBack = true;
    //是否是平台账号 马甲包登录虚拟账号时取值为false
    private boolean isTcyAccount = true;

    /**
     * canUpdateState is meant to hold one of NO_SEND, SENDING or HAD_SEND, but its setter stores
     * any int as given.
     */
    public static final int NO_SEND = 0;
    //认证码是否在发送中
    public static final int SENDING = 1;
    //认证码是否已发送
    public static final int HAD_SEND = 2;

    /**
     * 是否可以更新资源变量
     */
    private int canUpdateState = NO_SEND;

    /**
     * 用于记录哪些用户需要输入验证码
     */
    private HashSet<String> needVerifyUserSet = new HashSet<String>();

    /**
     * Maps a game id to the access token set while that game was current. Entries are added by
     * setAccessToken and never removed in this class.
     */
    private SparseArray<String> accessTokenArray = new SparseArray<String>();

    private String messagerToken;

    /**
     * Stays 0 until setLastLoginTimeMillis is called. The value is stored exactly as given.
     */
    private long lastLoginTimeMillis = 0L;

    /**
     * Like the accessors that follow, this only reads or writes its field, with no checks or side
     * effects.
     */
    public boolean isAllowModifyUsername() {
        return isAllowModifyUsername;
    }

    public void setAllowModifyUsername(boolean isAllowModifyUsername) {
        this.isAllowModifyUsername = isAllowModifyUsername;
    }

    public boolean isMobilePhoneBound() {
        return isMobilePhoneBound;
    }

    public void setMobilePhoneBound(boolean isMobilePhoneBound) {
        this.isMobilePhoneBound = isMobilePhoneBound;
    }

    public boolean isRegisteredByOneKey() {
        return isRegisteredByOneKey;
    }

    public void setRegisteredByOneKey(boolean isRegisteredByOneKey) {
        this.isRegisteredByOneKey = isRegisteredByOneKey;
    }

    public boolean isMobilePhoneSignInEnabled() {
        return isMobilePhoneSignInEnabled;
    }

    public void setMobilePhoneSignInEnabled(boolean isMobilePhoneSignInEnabled) {
        this.isMobilePhoneSignInEnabled = isMobilePhoneSignInEnabled;
    }

    public boolean isEmailBound() {
        return isEmailBound;
    }

    public void setEmailBound(boolean isEmailBound) {
        this.isEmailBound = isEmailBound;
    }

    public boolean isHasSecuredPassword() {
        return hasSecuredPassword;
    }

    public void setHasSecuredPassword(boolean hasSecuredPassword) {
        this.hasSecuredPassword = hasSecuredPassword;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Returns null when no token was ever stored for that game id.
     */
    public String getAccessTokenByGameID(int gameId) {
        return accessTokenArray.get(gameId);
    }

    /**
     * Updates the current token and the per-game entry together, so ProfileManager's app info must
     * already be available. For example, setting "a" while game 5 is current and then "b" while
     * game 7 is current makes getAccessToken return "b", while getAccessTokenByGameID(5) still
     * returns "a".
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        accessTokenArray.put(ProfileManager.getInstance().getAppInfo().getGameId(), accessToken);
    }

    public String getSignInToken() {
        return signInToken;
    }

    public void setSignInToken(String signInToken) {
        this.signInToken = signInToken;
    }

    public boolean isLastLoginSucceed() {
        return isLastLoginSucceed;
    }

    public void setLastLoginSucceed(boolean isLastLoginSucceed) {
        this.isLastLoginSucceed = isLastLoginSucceed;
    }

    /**
     * Backed by a HashSet, so adding the same username twice keeps one entry, and removing a name
     * that is not present does nothing.
     */
    public void addNeedVerifyCodeUser(String username) {
        needVerifyUserSet.add(username);
    }

    public boolean isNeedVerifyCode(String username) {
        return needVerifyUserSet.contains(username);
    }

    public void removeNeedVerifyCodeUser(String username) {
        needVerifyUserSet.remove(username);
    }

    public boolean isPasswordIsModified() {
        return passwordIsModified;
    }

    public void setPasswordIsModified(boolean passwordIsModified) {
        this.passwordIsModified = passwordIsModified;
    }

    public boolean isNickNameCanModify() {
        return nickNameCanModify;
    }

    public void setNickNameCanModify(boolean nickNameCanModify) {
        this.nickNameCanModify = nickNameCanModify;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public boolean isGuestFirstLogin() {
        return isGuestFirstLogin;
    }

    public void setGuestFirstLogin(boolean guestFirstLogin) {
        isGuestFirstLogin = guestFirstLogin;
    }

    public boolean isShowLoading() {
        return isShowLoading;
    }

    public void setShowLoading(boolean showLoading) {
        isShowLoading = showLoading;
    }

    @Deprecated
    public boolean isRealNameApprove() {
        return isRealNameApprove;
    }

    public void setRealNameApprove(boolean realNameApprove) {
        isRealNameApprove = realNameApprove;
    }

    public boolean isBackgroundLoginFailed() {
        return isBackgroundLoginFailed;
    }

    public void setBackgroundLoginFailed(boolean backgroundLoginFailed) {
        isBackgroundLoginFailed = backgroundLoginFailed;
    }

    public boolean isNeedCallBack() {
        return isNeedCallBack;
    }

    public void setNeedCallBack(boolean needCallBack) {
        isNeedCallBack = needCallBack;
    }

    public boolean isTcyAccount() {
        return isTcyAccount;
    }

    public void setTcyAccount(boolean tcyAccount) {
        isTcyAccount = tcyAccount;
    }


    /**
     * Derives the login state from the profile's username alone, not from any token held here. For
     * example, a null or "" username gives false, and "abc" gives true.
     */
    public boolean isLogined() {
        String username = ProfileManager.getInstance().getUserProfile().getUsername();
        if (null != username && !TextUtils.isEmpty(username)) {
            return true;
        }
        return false;
    }

    public int getCanUpdateState() {
        return canUpdateState;
    }

    /**
     * No range check is made; callers are expected to pass one of the three send-state constants.
     */
    public void setCanUpdateState(int canUpdateState) {
        this.canUpdateState = canUpdateState;
    }


    public long getLastLoginTimeMillis () {
        return lastLoginTimeMillis;
    }

    public void setLastLoginTimeMillis (long lastLoginTimeMillis) {
        this.lastLoginTimeMillis = lastLoginTimeMillis;
    }


    /**
     * Starts at 0.
     */
    private long expiresIn = 0;

    ////////端玩通信////////

    public static final long EXPIRESIN = 3600 * 1000;


    /**
     * Stores the token as given, null included. Only a non-null token produces a log line, and
     * that line never contains the token itself.
     */
    public void setMessagerToken(String messagerToken) {
        this.messagerToken = messagerToken;
        if (messagerToken != null){
            Log.d(TAG, "messagerToken updated");
        }
    }

    public String getMessagerToken() {
        return messagerToken;
    }



    ////////端玩通信////////
}
