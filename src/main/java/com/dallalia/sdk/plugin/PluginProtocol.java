/*
 * Runs the shared account and payment flows for channel plugins: guest registration and login,
 * channel login, head image updates, order creation and pay result reporting. Each network flow
 * builds a JSON body, posts it through RequestHelper and reports the outcome to
 * DallaliaListenerWrapper with a DallaliaSDKListener code. A successful login stores the access
 * token and profile in ProfileManager and the cookies in RequestGlobalData, then pushes the device
 * token. When the server asks for a verify code, a VerifyCodeDialog is shown and the same method
 * runs again with the entered code. startPay stores the order number and client id in instance
 * fields that onChannelPayed reads later, so a pay result must come after its startPay on the same
 * instance.
 */
package com.dallalia.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dallalia.sdk.DallaliaSDKManager;
import com.dallalia.sdk.JniHelper;
import com.dallalia.sdk.core.RequestGlobalData;
import com.dallalia.sdk.core.RequestHelper;
import com.dallalia.sdk.payment.PayInfo;
import com.dallalia.sdk.payment.PayJsonResponse;
import com.dallalia.sdk.payment.PaymentManager;
import com.dallalia.sdk.plugin.callback.DallaliaSDKListener;
import com.dallalia.sdk.plugin.callback.LogoutCallback;
import com.dallalia.sdk.plugin.callback.MCallBack;
import com.dallalia.sdk.plugin.callback.OrderCreateCallback;
import com.dallalia.sdk.profile.ProfileManager;
import com.dallalia.sdk.ui.VerifyCodeDialog;
import com.dallalia.sdk.utils.ChannelConfigHelper;
import com.dallalia.sdk.utils.CollectionUtils;
import com.dallalia.sdk.utils.DallaliaUserUtils;
import com.dallalia.sdk.utils.HardwareUtil;
import com.dallalia.sdk.utils.JsonUtil;
import com.dallalia.sdk.utils.PayUtility;
import com.dallalia.sdk.utils.StringUtils;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for channel plugins. It supplies shared guest and channel login, registration, order
 * creation and pay reporting, and it reports results through numeric DallaliaListenerWrapper codes.
 */
public abstract class PluginProtocol {

    public abstract void waitingForExit(LogoutCallback callback);

    public abstract void accountSwitch();

    public void modifyNickName() {

    }

    public abstract void destroy();

    /**
     * Sent as OpenID in channel login, the Facebook friend request and the ThirdAuthInfo or
     * OAuthInfo block.
     */
    public abstract String getThirdUserId();

    /**
     * The default has no nickname and returns null; nothing in this class reads it.
     */
    public String getThirdNickName() {
        return null;
    }

    /**
     * Sent as AccessToken next to getThirdUserId in every channel request.
     */
    public abstract String getThirdAccessToken();

    /**
     * Sent as UserType in channel login and getThirdUserInfo; the value 50 makes onChannelLogined
     * put the credentials under OAuthInfo instead of ThirdAuthInfo.
     */
    public abstract int getUserType();

    public abstract void InitInActivity(Context context, ConfigInfo configInfo);

    public void InitInApplication(Context context) {

    }


    public abstract void InitInStartActivity(Activity activity, ConfigInfo configInfo);

    public abstract void OnPayOrder(Hashtable<String, String> data);

    /**
     * Hook for failed order creation; the default ignores the message, and the two-argument
     * overload forwards here.
     */
    public void onCreateTradeFailed(String message) {
    }

    public JSONObject getProductInfo(String productId) {
        return null;
    }

    public HashMap<String, String> getPayExtraUrl() {
        return null;
    }

    public void thirdAccountLogin() {
    }

    /**
     * Called when the server reports an invalid third token and isThirdTokenActive is true; the
     * default does nothing, so the login ends with no listener callback.
     */
    public void thirdAccountTryLogAgain() {
    }

    public abstract boolean isLogined();

    /**
     * Defaults to false, so isNeedLogAgain can only return true in a subclass that overrides this.
     */
    public boolean isThirdTokenActive() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Logs in an existing guest account from its user id and password; guestRegister calls it
     * after a sign-up, and it calls itself again after a verify-code dialog.
     */
    public void guestLogin(final int userId, String passWord, JSONObject verifyCodeInfo) {
        JSONObject parameters = new JSONObject();
        String loginPwd = passWord;
        try {
            // If JniHelper.d throws, loginPwd keeps the raw password and is sent without the ###
            // markers.
            loginPwd = JniHelper.d(loginPwd);
            try {
                loginPwd = "###" + loginPwd + "###";
            } catch (Exception e) {
            }
        } catch (Exception e) {
        }
        // A failure while building the body, such as verifyCodeInfo lacking CodeID or VerifyCode,
        // reports LOGIN_FAILED and sends no request.
        try {
            parameters.put("UserID", userId);
            parameters.put("Password", loginPwd);
            parameters.put("AppId", DallaliaSDKManager.getInstance().getAppInfo().getGameAppID());
            parameters.put("MobileHardInfo", HardwareUtil.getMobileHardInfo());
            parameters.put("DownloadGroup", DallaliaSDKManager.getInstance().getAppInfo().getGroupId());
            // 如果有校验码 参数
            if (verifyCodeInfo != null) {
                parameters.put("CodeID", verifyCodeInfo.getString("CodeID"));
                parameters.put("VerifyCode", verifyCodeInfo.getString("VerifyCode"));
            }
            // 被引入的OS系统名称
            parameters.put("OSName", DallaliaSDKManager.getInstance().getAppInfo().getOsName());
        } catch (Exception e) {
            DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED, "unknown error", null);
            return;
        }
        // Guests post to the same OAuth host as channel logins; only the body differs.
        String url = RequestHelper.getInstance().getOauthHostUrl();
        RequestHelper.getInstance().sendUserPostJsonRequest(parameters, url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject result, BaseResponse baseResponse) {
                try {
                    // The dialog opens on the top context, and its completion reruns guestLogin
                    // with the same id and password plus the entered code; this call sends no
                    // listener callback.
                    if (RequestHelper.getInstance().isNeedVerifyCode(result.getInt("StatusCode"))) {
                        final VerifyCodeDialog dialog = new VerifyCodeDialog(DallaliaSDKManager.getInstance().getTopContext(), result.getInt("StatusCode"));
                        dialog.setCallback(new MCallBack() {
                            @Override
                            public void onCompleted(int status, String message, HashMap<String, Object> params) {
                                guestLogin(userId, passWord, dialog.getVerifyCodeInfo());
                            }
                        });
                        dialog.show();
                        return;
                    }
                    // Any other nonzero status is a login failure; the server message and the
                    // whole response, turned into a table, go to the listener.
                    if (result.getInt("StatusCode") != 0) {
                        DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED, result.getString("Message"), JsonUtil.convertToHashTable(result));
                        return;
                    }

                    JSONObject data = JsonUtil.getObject(result, "Data");
                    // onLogined has already stored the token and profile; the session steps below
                    // run only if it read every field.
                    if (onLogined(data, AppProtocol.LOGINTYPE.LOGINTYPE_GUEST)) {
                        // A userId of 0 makes saveUserInfo reuse the last saved user and change
                        // only its login type.
                        saveUserInfo(0, "", AppProtocol.LOGINTYPE.LOGINTYPE_GUEST);
                        // For guests the sign-in token is the saved password of the last user, not
                        // a field of the response.
                        ProfileManager.getInstance().getUserIdentity().setSignInToken(DallaliaUserUtils.getLastUserInfo().getPassword());
                        // Later user requests send these cookies; userLogout clears them.
                        RequestGlobalData.getInstance().setUserCookiesList(baseResponse.getCookiesList());
                        // Pushes the stored messenger token now that a session exists;
                        // updateDeviceToken skips a null token.
                        updateDeviceToken(ProfileManager.getInstance().getUserIdentity().getMessagerToken());
                        Hashtable<String, String> table = JsonUtil.convertToHashTable(data);
                        DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_SUCCESSED, "login success", table);
                    } else {
                        DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED, "result json error", null);
                    }
                } catch (Exception e) {
                    // Missing or mistyped response fields end here as LOGIN_FAILED.
                    DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED,
                            "result json error", null);
                }
            }

            @Override
            public void onError(int statusCode, Exception error, BaseResponse baseResponse) {
                // Every transport error is reported as LOGIN_TIMEOUT, whatever the status code.
                DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_TIMEOUT,
                        "network error", null);
            }
        });
    }

    /**
     * Creates a guest account and logs it in. signUpInfo must hold HeadUrl and NickName, or
     * LOGIN_FAILED is reported before any request.
     */
    public void guestRegister(final JSONObject signUpInfo, final JSONObject verifyCodeInfo) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("RegFrom", DallaliaSDKManager.getInstance().getAppInfo().getGameAppID());
            parameters.put("RegIP", HardwareUtil.getIPAddress(DallaliaSDKManager.getInstance().getApplicationContext()));
            // UserType and Sex are the same fixed values on every guest registration.
            parameters.put("UserType", 0x0100);
            parameters.put("Sex", 0);
            parameters.put("HeadUrl", signUpInfo.getString("HeadUrl"));
            parameters.put("NickName", signUpInfo.getString("NickName"));
            parameters.put("MobileHardInfo", HardwareUtil.getMobileHardInfo());
            parameters.put("DownloadGroup", DallaliaSDKManager.getInstance().getAppInfo().getGroupId());
            // 如果有校验码 参数
            if (verifyCodeInfo != null) {
                parameters.put("CodeID", verifyCodeInfo.getString("CodeID"));
                parameters.put("VerifyCode", verifyCodeInfo.getString("VerifyCode"));
            }
            // 被引入的OS系统名称
            parameters.put("OSName", DallaliaSDKManager.getInstance().getAppInfo().getOsName());
        } catch (Exception e) {
            DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED, "unknown error", null);
            return;
        }

        // Registration has its own host; on success it chains into guestLogin for the OAuth host.
        String url = RequestHelper.getInstance().getRegisterHost();
        RequestHelper.getInstance().sendUserPostJsonRequest(parameters, url, new BaseListener.Listener<JSONObject>() {

            @Override
            public void onError(int statusCode, Exception error, BaseResponse baseResponse) {
                DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_TIMEOUT,
                        "network error", null);
            }

            @Override
            public void onSuccess(final JSONObject result, BaseResponse baseResponse) {
                try {
                    // A verify-code status reruns guestRegister with the same signUpInfo and the
                    // code from the dialog.
                    if (RequestHelper.getInstance().isNeedVerifyCode(result.getInt("StatusCode"))) {
                        final VerifyCodeDialog dialog = new VerifyCodeDialog(DallaliaSDKManager.getInstance().getTopContext(), result.getInt("StatusCode"));
                        dialog.setCallback(new MCallBack() {
                            @Override
                            public void onCompleted(int status, String message, HashMap<String, Object> params) {
                                guestRegister(signUpInfo, dialog.getVerifyCodeInfo());
                            }
                        });
                        dialog.show();
                        return;
                    }
                    // Registration failures use LOGIN_FAILED, because no separate register code is
                    // used here.
                    if (result.getInt("StatusCode") != 0) {
                        DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED, result.getString("Message"), JsonUtil.convertToHashTable(result));
                        return;
                    }
                    JSONObject data = JsonUtil.getObject(result, "Data");
                    // The new account's UserID and Password come from Data; a missing field ends
                    // in the catch as LOGIN_FAILED.
                    int userId = data.getInt("UserID");
                    String password = data.getString("Password");
                    try {
                        // A password wrapped in ### at both ends is stripped and passed through
                        // JniHelper.e. For example, "###abc###" (length 9) gives substring(3, 6) =
                        // "abc". If e throws, the stripped value stays; an unwrapped password is
                        // kept as it is.
                        if (password.startsWith("###") && password.endsWith("###")) {
                            password = password.substring(3, password.length()-3);
                            password = JniHelper.e(password);
                        }
                    } catch (Exception e) {
                    }
                    // A nonzero userId makes saveUserInfo create a new remembered UserInfo.
                    // guestLogin then receives this stored password and runs it through
                    // JniHelper.d and the ### wrapping before sending.
                    saveUserInfo(userId, password, AppProtocol.LOGINTYPE.LOGINTYPE_GUEST);
                    // onLogined reads this flag to mark the next guest login as a new user, then
                    // clears it, so only the first login after registration counts as new.
                    ProfileManager.getInstance().getUserIdentity().setGuestFirstLogin(true);
                    // 注册成功后去登录
                    guestLogin(userId, password, null);
                } catch (Exception e) {
                    DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED,
                            "result json error", null);
                }
            }
        });
    }

    /**
     * Ends the user session locally by dropping the access token and cookies; the saved account
     * and profile stay, so a guest can log in again.
     */
    public void userLogout() {
        ProfileManager.getInstance().getUserIdentity().setAccessToken(null);
        RequestGlobalData.getInstance().setUserCookiesList(null);
    }

    /**
     * Clears only the access token; cookies and the saved account stay.
     */
    public void logout() {
        ProfileManager.getInstance().getUserIdentity().setAccessToken(null);
    }

    /**
     * Clears token and cookies through userLogout before reporting LOGOUT, so listeners already
     * see a logged-out state.
     */
    public void guestLogout() {
        userLogout();
        DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGOUT,
                "logout success", null);
    }

    /**
     * Changes the head image URL on the server and keeps the new URL pending in the profile until
     * the server accepts it.
     */
    public void updateHeadUrl(String headUrl) {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("HeadUrl", headUrl);
        } catch (Exception e) {
            DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.UPDATE_HEADURL_FAILED,
                    "parameters error", null);
        }
        // Stored as a temporary URL first; a failure leaves it unconfirmed, so the confirmed head
        // URL stays unchanged.
        ProfileManager.getInstance().getUserProfile().setTempHeadUrl(headUrl);
        String url = RequestHelper.getInstance().getUpdateHeadHost();
        RequestHelper.getInstance().sendUserPostJsonRequest(parameters, url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, BaseResponse baseResponse) {
                try {
                    if (result.getInt("StatusCode") != 0) {
                        DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.UPDATE_HEADURL_FAILED,
                                result.getString("Message"), JsonUtil.convertToHashTable(result));
                        return;
                    }

                    // Only a zero status promotes the temporary URL to the confirmed one.
                    ProfileManager.getInstance().getUserProfile().confirmHeadUrl();
                    DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.UPDATE_HEADURL_SUCCEED,
                            "login success", null);
                } catch (Exception e) {
                    DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.UPDATE_HEADURL_FAILED,
                            "result json error", null);
                }
            }

            @Override
            public void onError(int statusCode, Exception error, BaseResponse baseResponse) {
                DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.UPDATE_HEADURL_FAILED,
                        "network error", null);
            }
        });
    }

    /**
     * Maps a channel logout result to listener codes: 1 reports LOGOUT, 3 reports ACCOUNT_SWITCH,
     * and any other value sends nothing. The local token is not cleared here.
     */
    public void onChannelLogouted(int success, String message, Hashtable<String, String> data) {
        if (success == 1) {
            DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGOUT,
                    message, data);
        } else if (success == 3) {
            DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.ACCOUNT_SWITCH,
                    message, data);
        }
    }

    /**
     * Entry point after a channel SDK finishes its own login. It exchanges the channel identity
     * for a server session through the OAuth host. resultCode 2 means cancelled, any other nonzero
     * value means failed, and only 0 continues.
     */
    public void onChannelLogined(final int resultCode, final String msg, final Hashtable<String, String> data, JSONObject codeInfo) {
        JSONObject parameters = new JSONObject();
        if (resultCode == 2) {
            DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_CANCALED,
                    "login canceled", data);
            return;
        }

        if (resultCode != 0) {
            DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED,
                    msg, data);
            return;
        }
        // CHANNEL_LOGINED fires before the server exchange, so listeners get it even when the
        // exchange later fails. A verify-code retry reruns this method, so it fires once per
        // attempt.
        DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.CHANNEL_LOGINED, null, null);
        try {
            // Identity is read from the plugin held by DallaliaSDKManager, not from this instance.
            // Both branches build the same fields and differ only in the key: OAuthInfo for user
            // type 50, ThirdAuthInfo for the others.
            if (DallaliaSDKManager.getInstance().getPlugin().getUserType() != 50) {
                JSONObject oauthinfo = new JSONObject();
                oauthinfo.put("OpenID", DallaliaSDKManager.getInstance().getPlugin().getThirdUserId());
                oauthinfo.put("AccessToken", DallaliaSDKManager.getInstance().getPlugin().getThirdAccessToken());
                oauthinfo.put("PartnerAppID", ChannelConfigHelper.getInstance().getAppId());
                oauthinfo.put("UserType", DallaliaSDKManager.getInstance().getPlugin().getUserType());
                parameters.put("ThirdAuthInfo", oauthinfo);
            } else {
                JSONObject oauthinfo = new JSONObject();
                oauthinfo.put("OpenID", DallaliaSDKManager.getInstance().getPlugin().getThirdUserId());
                oauthinfo.put("AccessToken", DallaliaSDKManager.getInstance().getPlugin().getThirdAccessToken());
                oauthinfo.put("PartnerAppID", ChannelConfigHelper.getInstance().getAppId());
                oauthinfo.put("UserType", DallaliaSDKManager.getInstance().getPlugin().getUserType());
                parameters.put("OAuthInfo", oauthinfo);
            }
            parameters.put("AppID", DallaliaSDKManager.getInstance().getAppInfo().getGameAppID());
            parameters.put("MobileHardInfo", HardwareUtil.getMobileHardInfo());
            parameters.put("DownloadGroup", DallaliaSDKManager.getInstance().getAppInfo().getGroupId());
            // 如果有校验码 参数
            if (codeInfo != null) {
                parameters.put("CodeID", codeInfo.getString("CodeID"));
                parameters.put("VerifyCode", codeInfo.getString("VerifyCode"));
            }
            // 被引入的OS系统名称
            parameters.put("OSName", DallaliaSDKManager.getInstance().getAppInfo().getOsName());
        } catch (JSONException e) {
            // Only JSONException is caught here, and it reports LOGIN_FAILED without sending a
            // request.
            DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED, "parameters error", null);
            return;
        }
        String url = RequestHelper.getInstance().getOauthHostUrl();
        RequestHelper.getInstance().sendUserPostJsonRequest(parameters, url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject result, BaseResponse baseResponse) {
                try {
                    // 如果需要校验码则展开验证码框
                    if (RequestHelper.getInstance().isNeedVerifyCode(result.getInt("StatusCode"))) {
                        // The retry reruns the whole method with the original channel result and
                        // the entered code, which includes building the body again.
                        final VerifyCodeDialog dialog = new VerifyCodeDialog(DallaliaSDKManager.getInstance().getTopContext(), result.getInt("StatusCode"));
                        dialog.setCallback(new MCallBack() {
                            @Override
                            public void onCompleted(int status, String message, HashMap<String, Object> params) {
                                onChannelLogined(resultCode, msg, data, dialog.getVerifyCodeInfo());
                            }
                        });
                        dialog.show();
                        return;
                    }
                    // 如果token过期
                    if (isNeedLogAgain(result.getInt("StatusCode"))) {
                        // Hands over to the plugin to refresh its channel token and returns
                        // without any listener callback; the plugin is expected to call
                        // onChannelLogined again.
                        DallaliaSDKManager.getInstance().getPlugin().thirdAccountTryLogAgain();
                        return;
                    }
                    if (result.getInt("StatusCode") != 0) {
                        DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED, result.getString("Message"), JsonUtil.convertToHashTable(result));
                        return;
                    }

                    JSONObject data = JsonUtil.getObject(result, "Data");
                    // Every channel login is recorded as LOGINTYPE_FACEBOOK, whatever the plugin's
                    // user type. userId 0 keeps the last saved user.
                    if (onLogined(data, AppProtocol.LOGINTYPE.LOGINTYPE_FACEBOOK)) {
                        saveUserInfo(0, "", AppProtocol.LOGINTYPE.LOGINTYPE_FACEBOOK);
                        // LoginToken is read after onLogined and saveUserInfo. If it is missing,
                        // LOGIN_FAILED is reported while the access token and profile are already
                        // stored.
                        ProfileManager.getInstance().getUserIdentity().setSignInToken(data.getString("LoginToken"));
                        RequestGlobalData.getInstance().setUserCookiesList(baseResponse.getCookiesList());
                        updateDeviceToken(ProfileManager.getInstance().getUserIdentity().getMessagerToken());
                        // After each successful channel login, the plugin posts its third identity
                        // to the Facebook friend host.
                        DallaliaSDKManager.getInstance().getPlugin().onFacebookLogined();
                        Hashtable<String, String> table = JsonUtil.convertToHashTable(data);
                        DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_SUCCESSED, "login success", table);
                    } else {
                        DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED, "result json error", null);
                    }
                } catch (Exception e) {
                    DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_FAILED,
                            "result json error", null);
                }
            }

            @Override
            public void onError(int statusCode, Exception error, BaseResponse baseResponse) {
                DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.LOGIN_TIMEOUT,
                        "network error", null);
            }
        });
    }

    /**
     * 第三方token失效且第三方账号仍可重新登录时返回true
     */
    private boolean isNeedLogAgain(int statusCode) {
        return RequestHelper.getInstance().isThirdTokenInvalid(statusCode) && DallaliaSDKManager.getInstance().getPlugin().isThirdTokenActive();
    }

    /**
     * Records the login type on the profile and saves the account. The stored type is the enum
     * ordinal, so reordering LOGINTYPE constants changes what saved accounts mean. A userId of 0
     * reuses the last saved account; any other id builds a new remembered one.
     */
    private void saveUserInfo(int userId, String password, AppProtocol.LOGINTYPE type) {
        UserInfo userInfo;
        int userType = type.ordinal();
        if (userId == 0) {
            userInfo = DallaliaUserUtils.getLastUserInfo();
        } else {
            userInfo = new UserInfo();
            userInfo.setUserId(userId);
            userInfo.setPassword(password);
            userInfo.setRemember(true);
        }
        ProfileManager.getInstance().getUserProfile().setUserType(userType);
        userInfo.setType(userType);
        DallaliaUserUtils.setUserNameAndPassword(userInfo);
    }

    /**
     * Copies AccessToken and the UserInfo fields of a login response into ProfileManager. It
     * returns false on the first missing or mistyped field, and values set before that field stay
     * set. Guests take the new-user flag from guestRegister's first-login mark; channel logins
     * read IsNewUser.
     */
    private boolean onLogined(JSONObject data, AppProtocol.LOGINTYPE type) {
        try {
            ProfileManager.getInstance().getUserIdentity().setAccessToken(data.getString("AccessToken"));
            if (type == AppProtocol.LOGINTYPE.LOGINTYPE_GUEST) {
                boolean isFirstLogin = ProfileManager.getInstance().getUserIdentity().isGuestFirstLogin();
                ProfileManager.getInstance().getUserIdentity().setNewUser(isFirstLogin);
                ProfileManager.getInstance().getUserIdentity().setGuestFirstLogin(false);
            } else {
                ProfileManager.getInstance().getUserIdentity().setNewUser(data.getBoolean("IsNewUser"));
            }
            JSONObject userInfo = data.getJSONObject("UserInfo");
            ProfileManager.getInstance().getUserProfile().setUserId(userInfo.getInt("ID"));
            ProfileManager.getInstance().getUserProfile().setNickName(userInfo.getString("NickName"));
            ProfileManager.getInstance().getUserProfile().setHeadUrl(userInfo.getString("HeadUrl"));
            ProfileManager.getInstance().getUserProfile().setSex(userInfo.getInt("Sex"));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Drops the status code and forwards only the message to the one-argument hook.
     */
    public void onCreateTradeFailed(int success, String message) {
        onCreateTradeFailed(message);
    }

    /**
     * Creates a server order for a channel purchase and returns the fields the channel SDK needs
     * through callback. Result codes are 0 for created, -2 when the server refuses, -3 when the
     * response can't be parsed and -1 for a network failure.
     */
    public void startPay(final Hashtable<String, String> data, final OrderCreateCallback callback) {
        PaymentManager.getInstance().createPluginOrder(CollectionUtils.hashTableToMap(data), new PayJsonResponse() {
            @Override
            public void onSucceed(JSONObject response, BaseResponse baseResponse) {
                // The pre-order flag is cleared on success and on failure, before the callback
                // runs.
                PaymentManager.getInstance().setPreOrderUnFinish(false);
                try {
                    // A response without data gives a null optData; the NullPointerException is
                    // caught below and reported as -3.
                    JSONObject optData = response.optJSONObject("data");
                    // result_code defaults to 0, so a missing code counts as a refusal, not a
                    // success.
                    if (optData.optInt("result_code", 0) == 1) {
                        // ext_info becomes a mutable map, or an empty map when absent, so the
                        // product fields below can be added.
                        HashMap<String, Object> extData = (HashMap<String, Object>) JsonUtil.jsonObjectToMap(JsonUtil.optObject(optData, "ext_info"));
                        if (extData == null) {
                            extData = new HashMap<>();
                        }
                        Map<String, Object> paySubmitHashData = null;
                        PayInfo payInfo = PaymentManager.getInstance().getPayInfo();
                        if (payInfo != null) {
                            paySubmitHashData = payInfo.getData();
                        }
                        // Product and role fields come from the submitted PayInfo data;
                        // getMapValue turns each missing key into "". Without PayInfo, only
                        // order_no is added.
                        if (paySubmitHashData != null) {
                            extData.put("Product_Price", getMapValue(paySubmitHashData, "Product_Price"));
                            String productPrice = extData.get("Product_Price").toString();
                            // A product id found in the payment config for this price replaces the
                            // submitted Product_Id; when the lookup finds none, the submitted id
                            // is kept.
                            String findProductID = PaymentManager.getInstance().getPaymentConfig().findProductID(productPrice);
                            if (!findProductID.equals("")) {
                                extData.put("Product_Id", findProductID);
                            } else {
                                extData.put("Product_Id", getMapValue(paySubmitHashData, "Product_Id"));
                            }
                            extData.put("Product_Name", getMapValue(paySubmitHashData, "Product_Name"));
                            extData.put("Product_Count", getMapValue(paySubmitHashData, "Product_Count"));
                            extData.put("Role_Id", getMapValue(paySubmitHashData, "Role_Id"));
                            extData.put("Role_Name", getMapValue(paySubmitHashData, "Role_Name"));
                            extData.put("Role_Balance", getMapValue(paySubmitHashData, "Role_Balance"));
                            extData.put("App_name", getMapValue(paySubmitHashData, "App_name"));
                            extData.put("Client_Id", getMapValue(paySubmitHashData, "Client_Id"));
                            // The client id is kept so a later onChannelPayed can report it with
                            // the pay result.
                            setLastClientID(getMapValue(paySubmitHashData, "Client_Id"));
                        }
                        String order_no = JsonUtil.getString(optData, "order_no");
                        extData.put("order_no", order_no);
                        // The order number goes into the result and is also kept for
                        // onChannelPayed. All values reach the callback as strings.
                        setLastPayOrder(order_no);
                        callback.OnCreateResult(0, "", CollectionUtils.hashMapObjectToHashTableString(extData));
                    } else {
                        // A refusal passes result_msg, or StringUtils.REQUEST_FAILED when absent,
                        // together with the whole data object.
                        String buymsg = optData.optString("result_msg", StringUtils.REQUEST_FAILED);
                        callback.OnCreateResult(-2, buymsg, JsonUtil.convertToHashTable(optData));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.OnCreateResult(-3, "json error", null);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    callback.OnCreateResult(-3, "json error", null);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                PaymentManager.getInstance().setPreOrderUnFinish(false);
                // Every transport failure reports -1 with a fixed message.
                callback.OnCreateResult(-1, "network error", null);
            }
        });
    }

    /**
     * Reports a channel pay result to the listener and to the server. Code 1 is success, 4 is
     * cancel, and every other code is failure. The order number and client id are those saved by
     * the latest successful startPay, and both are "" before any.
     */
    public void onChannelPayed(int code, String message, Hashtable<String, String> data) {
        if (data == null) {
            // A null data becomes an empty table, so order_no can always be added.
            data = new Hashtable<>();
        }
        int id = DallaliaSDKListener.PAY_FAILED;
        if (code == 1) {
            id = DallaliaSDKListener.PAY_SUCCESSED;
        } else if (code == 4) {
            id = DallaliaSDKListener.PAY_CANCEL;
        }
        String clientId = getLastClientID();
        String orderno = getLastPayOrderNo();
        data.put("order_no", getLastPayOrderNo());
        DallaliaListenerWrapper.getInstance().onCallback(id, message, data);
        // proxyName is "" when the channel gave none. The server record gets the raw channel code,
        // not the mapped listener id.
        SendPayResultRecord(clientId, orderno, data.containsKey("proxyName") ? data.get("proxyName") : "", code, message);
    }

    /**
     * Posts the client-side pay status to the payment server. way_op comes from the channel's pay
     * proxy name, the channel message goes in call_back_data, and each call gets a fresh nonce.
     * Both response handlers are empty, so the outcome never reaches the listener and the request
     * is not retried.
     */
    private void SendPayResultRecord(String clientId, String order_no, String proxyName, int code, String callBackData) {
        String appid = ChannelConfigHelper.getInstance().getPayProxyName();

        Map<String, Object> postData = new HashMap<>();
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("way_op", appid);
        parameters.put("input_charset", "UTF-8");
        parameters.put("app_client_id", clientId);
        parameters.put("order_no", order_no);
        parameters.put("client_pay_status", code);
        parameters.put("call_back_data", callBackData);
        parameters.put("nonce_str", PayUtility.getNonceStr());
        for (Map.Entry<String, Object> entry : postData.entrySet()) {
            parameters.put(entry.getKey(), entry.getValue());
        }
        PaymentManager.getInstance().onChannelPayReturn(parameters, new BaseListener.Listener<JSONObject>() {

            @Override
            public void onSuccess(JSONObject response, BaseResponse baseResponse) {

            }

            @Override
            public void onError(int statusCode, Exception error, BaseResponse baseResponse) {

            }
        });
    }

    /**
     * Reads a map value as a string. A null map, a missing key or a null value gives "", and any
     * other value gives its toString; for example, an Integer 3 gives "3".
     */
    private String getMapValue(Map<String, ?> info, String key) {
        if (info == null) {
            return "";
        }
        if (!info.containsKey(key)) {
            return "";
        }
        String ret = info.get(key) == null ? null : info.get(key).toString();
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    private void setLastPayOrder(String order_no) {
        this.lastPayOrderNo = order_no;
    }

    private void setLastClientID(String client_id) {
        this.lastClientID = client_id;
    }

    private String getLastClientID() {
        return this.lastClientID;
    }

    private String getLastPayOrderNo() {
        return this.lastPayOrderNo;
    }

    /**
     * Registers a push token with the server for the current session. A null token sends nothing.
     * It uses the common request, not the user one, and only logs the outcome.
     */
    private void updateDeviceToken(String deviceToken) {
        if (deviceToken == null)
            return;
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("deviceToken", deviceToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = RequestHelper.getInstance().getUpdateDeviceTokenHost();
        RequestHelper.getInstance().sendCommonPostJsonRequest(parameters, url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, BaseResponse baseResponse) {
                Log.i(TAG, "updateDeviceToken Success");
            }

            @Override
            public void onError(int statusCode, Exception error, BaseResponse baseResponse) {
                Log.i(TAG, "updateDeviceToken Error");
            }
        });
    }

    /**
     * A newly issued push token is sent only while AppProtocol reports a login and is not stored
     * otherwise; login flows push the stored messenger token themselves.
     */
    public void sendRegistrationToServer(String token) {
        if (!AppProtocol.getInstance().isLogined())
            return;
        updateDeviceToken(token);
    }

    /**
     * Links the logged-in user to their channel identity on the friend host, sending the third
     * access token, partner app id, open id and the profile's user id. Errors are only logged, and
     * the login has already succeeded when this runs.
     */
    public void onFacebookLogined() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("AccessToken", DallaliaSDKManager.getInstance().getPlugin().getThirdAccessToken());
            parameters.put("PartnerAppID", ChannelConfigHelper.getInstance().getAppId());
            parameters.put("OpenID", DallaliaSDKManager.getInstance().getPlugin().getThirdUserId());
            parameters.put("UserID", ProfileManager.getInstance().getUserProfile().getUserId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = RequestHelper.getInstance().getAddFacebookFriendHost();
        RequestHelper.getInstance().sendCommonPostJsonRequest(parameters, url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, BaseResponse baseResponse) {
                Log.i(TAG, "addFacebookFriend Success");
            }

            @Override
            public void onError(int statusCode, Exception error, BaseResponse baseResponse) {
                Log.i(TAG, "addFacebookFriend Error");
            }
        });
    }

    /**
     * Asks the server for the current user's channel profile by partner app id and user type. A
     * zero status gives THIRDUSERINFO_SUCCEED with Data as a string table; a nonzero status, a
     * parse error or a network error gives THIRDUSERINFO_FAILED.
     */
    public void getThirdUserInfo() {
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("PartnerAppID", ChannelConfigHelper.getInstance().getAppId());
            parameters.put("UserType", getUserType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = RequestHelper.getInstance().getGetThirdUserInfoHost();
        RequestHelper.getInstance().sendUserPostJsonRequest(parameters, url, new BaseListener.Listener<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result, BaseResponse baseResponse) {
                Log.i(TAG, "getThirdUserInfo Success");
                try {
                    if (result.getInt("StatusCode") != 0) {
                        DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.THIRDUSERINFO_FAILED, result.getString("Message"), JsonUtil.convertToHashTable(result));
                        return;
                    }
                    JSONObject data = JsonUtil.getObject(result, "Data");
                    Hashtable<String, String> table = JsonUtil.convertToHashTable(data);
                    DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.THIRDUSERINFO_SUCCEED,
                            "getThirdUserInfo Success", table);
                } catch (Exception e) {
                    e.printStackTrace();
                    DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.THIRDUSERINFO_FAILED,
                            "getThirdUserInfo Error", null);
                }
            }

            @Override
            public void onError(int statusCode, Exception error, BaseResponse baseResponse) {
                Log.i(TAG, "getThirdUserInfo Error");
                DallaliaListenerWrapper.getInstance().onCallback(DallaliaSDKListener.THIRDUSERINFO_FAILED,
                        "getThirdUserInfo Error", null);
            }
        });
    }

    private static String TAG = "PluginProtocol";
    private static String NETWORK_ERROR = "100003";

    /**
     * Both start as "", so a pay result that comes before any successful startPay reports empty
     * values.
     */
    private String lastPayOrderNo = "";
    private String lastClientID = "";
}
