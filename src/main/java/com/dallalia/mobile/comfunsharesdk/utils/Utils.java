/*
 * Looks up whether an app package is installed on the device.
 */
package com.dallalia.mobile.comfunsharesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /**
     * Whether the package is installed.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Flag 0 requests no extra data. A package that is not found throws
            // NameNotFoundException, which is turned into false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
