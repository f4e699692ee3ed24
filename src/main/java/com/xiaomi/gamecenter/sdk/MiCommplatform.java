package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiXsollaBuyInfo;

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

    // The login, logout and pay flows come with the overseas login and pay layouts.
    public void miOverseasLogin(Activity activity, OnLoginProcessListener listener, int flag) {
        throw new UnsupportedOperationException("overseas login is not written yet");
    }

    public void miOverseasLogout(OnLogoutProcessListener listener) {
        throw new UnsupportedOperationException("overseas logout is not written yet");
    }

    public void miOverseasPrivonorPay(Activity activity, MiXsollaBuyInfo buyInfo, OnXsollaPayProcessListener listener) {
        throw new UnsupportedOperationException("overseas pay is not written yet");
    }
}
