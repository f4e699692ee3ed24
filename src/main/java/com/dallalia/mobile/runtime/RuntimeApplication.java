package com.dallalia.mobile.runtime;

import android.app.Application;

import com.dallalia.mobile.adsdk.ChannelAdSdk;
import com.dallalia.sdk.DallaliaSDKManager;

/**
 * Sets the account and pay SDK and the ad SDK up when the app starts, as they ask.
 */
public class RuntimeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DallaliaSDKManager.getInstance().initializeSDK(this);
        ChannelAdSdk.initApplication(this);
    }
}
