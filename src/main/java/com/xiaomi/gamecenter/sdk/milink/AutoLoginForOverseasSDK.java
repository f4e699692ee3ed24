/*
 * Runs an automatic sign-in on a background thread that the constructor starts, using only the
 * account type already recorded for the game's new app id. For a visitor it validates the stored
 * openId, and for any other type it logs in again with the saved uuid and service token through
 * AccountUtils. A 200 reply replaces the stored ServiceToken for that type and gives the listener
 * openId, session and type ordinal as JSON. Every other outcome reaches the listener as
 * onLoginTip, with a numeric code and its localized message.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;
import com.xiaomi.gamecenter.sdk.language.LanguageFactory;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;
import com.xiaomi.gamecenter.sdk.ui.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.PackageInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.xiaomi.gamecenter.milink.msg.AbroadAccount;

/**
 * 海外的自动登录
 * 海外自动登录只能走token login或visitor login
 */
public class AutoLoginForOverseasSDK implements Runnable {

    private Context context;
    private AccountType accountType;
    private OnLoginProcessListener listener;
    private MiAppEntry appEntry;
    private String appId;

    /**
     * All fields are assigned before the thread starts, so run() sees them; listener callbacks
     * therefore arrive on that worker thread, not on the caller's.
     */
    public AutoLoginForOverseasSDK(Context context, OnLoginProcessListener listener, MiAppEntry appEntry) {
        this.appEntry = appEntry;
        this.context = context;
        this.listener = listener;

        new Thread(this).start();
    }

    @Override
    public void run() {

        if (appEntry == null) {
            listener.onLoginTip(LanguageFactory.getMessage(context, 2008), 2008);
            return;
        }

        appId = appEntry.getNewAppId();//海外登陆传的是 平台分配给游戏appentry.newapid 而不是 游戏的appid
        if (TextUtils.isEmpty(appId)) {
            listener.onLoginTip(LanguageFactory.getMessage(context, 2009), 2009);
            return;
        }

        // A null type means nothing is recorded for this app id (2010), and NOACCOUNT means the
        // app was recorded as having no account (2011); in both cases no request is sent.
        accountType = PackageInfoHelper.getAccountType(appId);
        if (accountType == null) {
            listener.onLoginTip(LanguageFactory.getMessage(context, 2010), 2010);
            return;
        }
        if (AccountType.AccountType_NOACCOUNT == accountType) {
            listener.onLoginTip(LanguageFactory.getMessage(context, 2011), 2011);
            return;
        }

        MilinkAccount milinkAccount = null;
        // On the visitor path uuid stays -1, so the JSON saved below then carries "uid":-1.
        long uuid = -1L;
        AbroadAccount.AccountRsp abroadRes = null;

        //--------构造request start--------------
        if (accountType == AccountType.AccountType_VISITOR) {

            // The stored visitor openId must be a decimal number, because Long.parseLong below
            // otherwise throws NumberFormatException.
            ServiceToken serviceForUid = ServiceToken.load(AccountType.AccountType_VISITOR);
            if (serviceForUid == null) {
                // NOACCOUNT is recorded for this app before 2013 is reported, so the next auto
                // login stops early at the 2011 check and sends no request.
                PackageInfoHelper.getInstance().setAccountType(appId, AccountType.AccountType_NOACCOUNT);
                listener.onLoginTip(LanguageFactory.getMessage(context, 2013), 2013);
                return;
            }
            ///-----------visitor login取openid--------
             abroadRes = AccountUtils.validateVisitor(context, Long.parseLong(serviceForUid.getOpenId()));
        }

        //----账号登陆---取openid---
        else {
            milinkAccount = MilinkAccount.load(accountType);
            if (milinkAccount == null) {
                listener.onLoginTip(LanguageFactory.getMessage(context, 2012), 2012);
                return ;
            }
            // The uuid is sent as its decimal string together with the saved service token.
            uuid = milinkAccount.getUuid();
            abroadRes = AccountUtils.userLogin(context, String.valueOf(uuid), milinkAccount.getServiceToken());
        }

        // A null reply from either branch is reported as 2013.
        if (abroadRes == null) {
            listener.onLoginTip(LanguageFactory.getMessage(context, 2013), 2013);
            return;
        }

        //-----处理请求结果-----开始-----
        switch (abroadRes.getRetCode()) {
            case 200://成功
                // The old token for this type is cleared before the new one is saved. Example:
                // uuid 7, session "s1" and openId "42" are saved as
                // {"uid":7,"session":"s1","key":"null","akey":"null","mid":"null","t":0,"openId":"42"}.
                ServiceToken.clear(accountType);

                String mJson = "{\"uid\":" + uuid + ",\"session\":\"" + abroadRes.getSession()
                        + "\",\"key\":\"null\",\"akey\":\"null\",\"mid\":\"null\",\"t\":0,\"openId\":\"" + abroadRes.getOpenId()
                        + "\"}";
                ServiceToken.save(mJson, accountType);

                // The listener gets only openId, openSession and the enum ordinal of the account
                // type, not the stored JSON.
                JSONObject mObject = new JSONObject();
                try {
                    mObject.put("openId", abroadRes.getOpenId());
                    mObject.put("openSession", abroadRes.getSession());
                    mObject.put("accountType", accountType.ordinal());
                } catch (JSONException e) {
                    listener.onLoginTip(LanguageFactory.getMessage(context, 2007), 2007);
                    e.printStackTrace();
                    return;
                }
                listener.onLoginComplete(mObject.toString());
                return;

            case 1001:
            case 1002:
            case 1003:
                listener.onLoginTip(LanguageFactory.getMessage(context, abroadRes.getRetCode()), abroadRes.getRetCode());
                return;

            // Besides the tip, 2002 drops the stored visitor token whatever the current account
            // type is.
            case 2002:
                listener.onLoginTip(LanguageFactory.getMessage(context, abroadRes.getRetCode()), abroadRes.getRetCode());
                ServiceToken.clear(AccountType.AccountType_VISITOR);
                return;

            case 2001:
            case 2003:
            case 2004:
                listener.onLoginTip(LanguageFactory.getMessage(context, abroadRes.getRetCode()), abroadRes.getRetCode());
                return;

            // Any code not listed is reported as the generic 2006, so here the listener never sees
            // the server's raw value.
            default:
                listener.onLoginTip(LanguageFactory.getMessage(context, 2006), 2006);
                return ;

        }//-----处理请求结果-----结束-----
    }
}
