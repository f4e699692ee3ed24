package com.dallalia.mobile.runtime;

import android.app.Application;

import com.dallalia.sdk.DallaliaSDKManager;

/**
 * Sets the account and pay SDK up when the app starts, as its plugin needs.
 */
public class RuntimeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DallaliaSDKManager.getInstance().initializeSDK(this);
    }
}
