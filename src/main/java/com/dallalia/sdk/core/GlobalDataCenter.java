/*
 * Holds the application context in a public static field. Readers get null until it has been set.
 */
package com.dallalia.sdk.core;

import android.content.Context;

public class GlobalDataCenter {
    public static Context applicationContext;
}
