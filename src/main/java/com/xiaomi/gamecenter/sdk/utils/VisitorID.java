package com.xiaomi.gamecenter.sdk.utils;

import com.uc108.mobile.mdevicebase.Installation;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

/**
 * The device number a visitor is registered with: the installation's id, stable until the app is
 * reinstalled.
 */
public class VisitorID {
    private static VisitorID instance = new VisitorID();

    public static VisitorID getInstance() {
        return instance;
    }

    public String getDeviceId() {
        return Installation.id(MiCommplatform.getInstance().getApplicationContext());
    }
}
