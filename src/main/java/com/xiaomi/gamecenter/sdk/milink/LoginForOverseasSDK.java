/*
 * Performs an interactive sign-in on a worker thread that the constructor starts, working from the
 * result of an OAuth step. authType -1 registers a new visitor or validates the given visitor id.
 * Other types first exchange the OAuth code for a uuid and service token; type 4 then either binds
 * the current visitor to that account or logs in directly. On a 200 reply it replaces the stored
 * ServiceToken, records the account type for the game's new app id, and reports openId, session
 * and type ordinal as JSON. Other outcomes become onLoginError or onLoginTip with a code.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.language.LanguageFactory;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;
import com.xiaomi.gamecenter.sdk.ui.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.PackageInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.AbroadAccount;
import org.xiaomi.gamecenter.milink.msg.AccountProto;

/**
 * 海外版的登陆：
 * 游客登陆（authType为-1）或第三方账号登陆，
 * 成功后保存openid和openSession
 */
public class LoginForOverseasSDK implements Runnable {

    Context context;
    private String userId;
    private OnLoginProcessListener listener;
    private LoginEvent.OAuthResultEvent oauthResult;
    private MiAppEntry appEntry;
    private AccountType accountType;

    /**
     * eventInfo must be non-null, because its account type is read here before the thread starts.
     */
    public LoginForOverseasSDK(Context context, OnLoginProcessListener listener, LoginEvent.OAuthResultEvent eventInfo, MiAppEntry appEntry, String userId) {
        this.oauthResult = eventInfo;
        this.accountType = eventInfo.getAccountType();
        this.appEntry = appEntry;
        this.context = context;
        this.userId = userId;
        this.listener = listener;

        new Thread(this).start();
    }

    @Override
    public void run() {
        int authType = oauthResult.getAuthType();
        String info = oauthResult.getCode();
        // userId is used as a visitor openId: it is parsed to a long for validateVisitor or
        // bindVisitor, and an empty value means a new visitor is registered.
        String userIdForVisitor = userId;
        Log.d("LoginForOverseasSDK", "info:" + info + " " + userIdForVisitor + " " + oauthResult.getExtra());
        boolean isNeedVisitorlogin = false;

        long uuid = -1L;
        AbroadAccount.AccountRsp abroadRes = null;
        if (-1 == authType) {
            //游客登陆拉取openid和openSession
            if (TextUtils.isEmpty(userIdForVisitor)) {
                abroadRes = AccountUtils.registerVisitor(context);
            } else {
                abroadRes = AccountUtils.validateVisitor(context, Long.parseLong(userIdForVisitor));
            }
        } else {

            if (TextUtils.isEmpty(info)) {
                listener.onLoginError(" code:" + info);
                return;
            }
            //-----拉取uuid和ServiceToken----------------
            AccountProto.LoginRsp loginRes = AccountUtils.login(context, authType, info, null, null, true);
            if (loginRes == null) {
                listener.onLoginError(LanguageFactory.getMessage(context, 2005), 2005);
                return;
            }

            if (loginRes.getRetCode() != 0) {
                listener.onLoginError(LanguageFactory.getMessage(context, 2006), 2006);
                return;
            }

            //------保存帐号-----
            MilinkAccount.save(loginRes, accountType);

            uuid = loginRes.getUuid();
            String serviceToken = loginRes.getServiceToken();
            // For any authType other than -1 and 4, abroadRes stays null, and the flow ends with
            // 2005 below.
            if (4 == authType) {
                //-----第三方认证登陆拉取openid-----
                if (!TextUtils.isEmpty(userIdForVisitor)) {
                    //----------当前游客绑定到该账号---------------
                    abroadRes = AccountUtils.bindVisitor(context, Long.parseLong(userIdForVisitor), String.valueOf(uuid), serviceToken);
                    if (abroadRes == null) {
                        listener.onLoginError(LanguageFactory.getMessage(context, 2005), 2005);
                        return;
                    }

                    // Any bind result except 2001 sets isNeedVisitorlogin, so that a 200 result
                    // below also clears the stored visitor token.
                    if (abroadRes.getRetCode() != 2001) isNeedVisitorlogin = true;

                    // On 2001 the bind reply is replaced by a plain userLogin. LoginUiRunnable is
                    // posted to the UI thread only when context is an Activity, and this thread
                    // carries on without waiting for it.
                    if (abroadRes.getRetCode() == 2001) {
                        Activity activity;
                        if (context instanceof Activity) {
                            activity = (Activity) context;
                            activity.runOnUiThread(new LoginUiRunnable(this, activity));
                        }
                        abroadRes = AccountUtils.userLogin(context, String.valueOf(uuid), serviceToken);
                    }
                } else {
                    abroadRes = AccountUtils.userLogin(context, String.valueOf(uuid), serviceToken);
                }
            }
        }

        if (abroadRes == null) {
            listener.onLoginError(LanguageFactory.getMessage(context, 2005), 2005);
            return;
        }

        switch (abroadRes.getRetCode()) {
            case 200://成功
                // On the visitor path uuid stays -1, so the saved JSON then holds "uid":-1.
                if (isNeedVisitorlogin) ServiceToken.clear(AccountType.AccountType_VISITOR);
                ServiceToken.clear(accountType);
                String mJson = "{\"uid\":" + uuid + ",\"session\":\"" + abroadRes.getSession()
                        + "\",\"key\":\"null\",\"akey\":\"null\",\"mid\":\"null\",\"t\":0,\"openId\":\"" + abroadRes.getOpenId()
                        + "\"}";
                ServiceToken.save(mJson, accountType);
                // The type is recorded under the game's new app id, the same key
                // AutoLoginForOverseasSDK reads to choose visitor or account auto login.
                PackageInfoHelper.getInstance().setAccountType(appEntry.getNewAppId(), accountType);

                JSONObject mObject = new JSONObject();
                try {
                    mObject.put("openId", abroadRes.getOpenId());
                    mObject.put("openSession", abroadRes.getSession());
                    mObject.put("accountType", accountType.ordinal());
                } catch (JSONException e) {
                    listener.onLoginError(LanguageFactory.getMessage(context, 2007), 2007);
                    e.printStackTrace();
                }
                listener.onLoginComplete(mObject.toString());
                return;

            case 1001:
            case 1002:
            case 1003:
                listener.onLoginError(LanguageFactory.getMessage(context, abroadRes.getRetCode()), abroadRes.getRetCode());
                return;

            // 2002 is reported through onLoginTip, while every other failure code goes to
            // onLoginError.
            case 2002:
                listener.onLoginTip(LanguageFactory.getMessage(context, abroadRes.getRetCode()), abroadRes.getRetCode());
                return;

            case 2001:
            case 2003:
            case 2004:
                listener.onLoginError(LanguageFactory.getMessage(context, abroadRes.getRetCode()), abroadRes.getRetCode());
                return;

            // Any code not listed becomes the generic 2006.
            default:
                listener.onLoginError(LanguageFactory.getMessage(context, 2006), 2006);
                return;
        }
    }
}
