/*
 * Reads the host app's versionName from the package manager, using the application context held in
 * GlobalDataCenter.
 */
package com.dallalia.sdk.utils;

import android.content.Context;

import com.dallalia.sdk.core.GlobalDataCenter;

public class PackageUtilsInCommon {

    /** The app's versionName, or "" when it can't be read. */
    public static String getGameVersionName() {
        try {
            // This context must be set before the call; if it is null, the NullPointerException
            // falls to the catch and the result is "".
            Context context = GlobalDataCenter.applicationContext;
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
