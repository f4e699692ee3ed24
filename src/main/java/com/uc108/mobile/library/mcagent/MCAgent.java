/*
 * Keeps the process-wide Activity and the callback that bridges to the Cocos GL thread. It
 * forwards lifecycle events to DeviceUtils and BusinessUtils only when they come from the
 * registered Activity. init must run first, because getLaunchMode reads that Activity's Intent.
 * readyCocos sets appProtocol, and runOnGLThread only logs and drops its Runnable while
 * appProtocol is null.
 */
package com.uc108.mobile.library.mcagent;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import org.cocos2dx.plugin.PluginWrapper;

public class MCAgent {
    public static final String LAUNCH_PATH_STRING = "LaunchPath";
    /**
     * getLaunchMode returns LAUNCH_MODE_ALONE when the Intent carries no value for this key.
     */
    public static final String LAUNCH_MODE_STRING = "LaunchMode";
    public static final int LAUNCH_MODE_ALONE = 1;
    public static final int LAUNCH_MODE_PLATFORM = 2;
    public static final int LAUNCH_MODE_PLATFORM_SET = 3;

    private static final String TAG = "MCAgent";
    @SuppressLint("StaticFieldLeak")
    public static Activity activity;
    public static IPluginCallback appProtocol;
    /**
     * Set by nativeReady and cleared by endCocos.
     */
    public static boolean nativeInited = false;

    public static void init(Activity activity) {
        Log.i(TAG, "BuildConfig @2.0.20181113.0");
        MCAgent.activity = activity;
        DeviceUtils.init();
        BusinessUtils.init();
    }

    public static int getLaunchMode() {
        return activity.getIntent().getIntExtra(LAUNCH_MODE_STRING, LAUNCH_MODE_ALONE);
    }

    public static String getHostIp(String host) {
        return "";
    }

    public static void preResolveHosts(String hosts) {
    }

    public static int getIpList(String hosts, long timeout) {
        return 6;
    }

    public static void onResume(Activity activity) {
        // An identity check, so events from any other Activity are ignored.
        if (MCAgent.activity == activity) {
            DeviceUtils.onResume(activity);
        }
    }

    public static void onPause(Activity activity) {
        if (MCAgent.activity == activity) {
            DeviceUtils.onPause(activity);
        }
    }

    public static void onDestroy(Activity activity) {
        if (MCAgent.activity == activity) {
            DeviceUtils.onDestroy();
            BusinessUtils.onDestroy();
            // After this, runOnGLThread drops work, so download and progress callbacks are lost
            // until readyCocos runs again.
            appProtocol = null;
            MCAgent.activity = null;
        }
    }

    public static void runOnGLThread(Runnable r) {
        if (appProtocol != null) {
            appProtocol.runOnGLThread(r);
        } else {
            Log.d(TAG, "runOnGLThread()#appProtocol is null");
        }
    }

    public static void readyCocos(IPluginCallback protocol) {
        appProtocol = protocol;
        Log.d(TAG, "readyCocos()#appProtocol set.");
    }

    public static void endCocos() {
        nativeInited = false;
        // appProtocol stays set here, unlike in onDestroy.
        PluginWrapper.end();
        if (appProtocol != null) {
            appProtocol.endCocos();
        }
    }

    public static void nativeReady() {
        nativeInited = true;
    }
}
