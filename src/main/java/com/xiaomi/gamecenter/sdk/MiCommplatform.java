package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiXsollaBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiXsollaResponseInfo;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfer;
import com.xiaomi.gamecenter.sdk.ui.MiClassKey;
import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.PackageInfoHelper;

/**
 * The game's entry to the overseas game SDK: Init keeps the game's app info and the application
 * context for the login and pay flows.
 */
public class MiCommplatform {
    private static MiCommplatform instance = new MiCommplatform();

    private Context applicationContext;
    private MiAppInfo miAppInfo;

    private MiCommplatform() {
    }

    public static void Init(Context context, MiAppInfo appInfo) {
        instance.applicationContext = context.getApplicationContext();
        instance.miAppInfo = appInfo;
    }

    public static MiCommplatform getInstance() {
        return instance;
    }

    public MiAppInfo getMiAppInfo() {
        return miAppInfo;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Opens the login layout, which logs the saved account in or lets the user choose; the result
     * comes to the listener on the main thread: 0 with the account, -12 cancelled, else failed.
     */
    public void miOverseasLogin(Activity activity, final OnLoginProcessListener listener, int flag) {
        final ActionTransfer.DataAction action = new ActionTransfer.DataAction();
        action.extras.putInt("flag", flag);
        ActionTransfer.startAction(activity, MiClassKey.LOGIN_ACTION, action, new ActionTransfer.ActionListener() {
            @Override
            public void onActionResult(ActionTransfer.ActionResult result, int code, Bundle bundle) {
                listener.finishLoginProcess(code, (MiAccountInfo) action.extras.getParcelable("account"),
                        action.extras.getInt("accountType", -1));
            }
        }, true);
    }

    /**
     * Forgets which account logs in by itself, so the next login asks again; the saved visitor
     * stays, to be logged in or bound again.
     */
    public void miOverseasLogout(OnLogoutProcessListener listener) {
        PackageInfoHelper.getInstance().setAccountType(miAppInfo.getAppId(), AccountType.AccountType_NOACCOUNT);
        listener.finishLogoutProcess();
    }

    /**
     * Opens the pay layout for the logged-in account (its saved uid and open id); the layout's
     * result code comes to the listener on the main thread: 3008 paid, else not (-12 closed).
     */
    public void miOverseasPrivonorPay(Activity activity, MiXsollaBuyInfo buyInfo, final OnXsollaPayProcessListener listener) {
        ActionTransfer.DataAction action = new ActionTransfer.DataAction();
        action.data.putBundle("buyInfo", buyInfo.toBundle());
        AccountType type = PackageInfoHelper.getAccountType(miAppInfo.getAppId());
        ServiceToken token = type == null ? null : ServiceToken.load(type);
        if (token != null) {
            action.data.putString("uid", token.getUid());
            action.data.putString("openId", token.getOpenId());
        }
        action.data.putString("appId", miAppInfo.getAppId());
        ActionTransfer.startAction(activity, MiClassKey.PAY_ACTION, action, new ActionTransfer.ActionListener() {
            @Override
            public void onActionResult(ActionTransfer.ActionResult result, int code, Bundle bundle) {
                listener.finishPrivonorPayProcess(new MiXsollaResponseInfo(code));
            }
        }, true);
    }
}
