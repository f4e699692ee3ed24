/*
 * Reads a color resource through ContextCompat, which also works below the API level of
 * Context.getColor.
 */
package com.privonor.android.sdk.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ResourceHelper {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
