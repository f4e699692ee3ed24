/*
 * Static facade that forwards every call unchanged to the one ChannelAdSdkPlugin instance, so
 * callers never hold the plugin themselves. The host calls initApplication from
 * Application.onCreate and initWithCallback with an Activity. It then forwards lifecycle events
 * and issues load, show and destroy requests by ad type.
 */
package com.dallalia.mobile.adsdk;

import android.content.Context;

import java.util.Hashtable;

public class ChannelAdSdk {




    /*
    生命周期函数，必须在application的oncreate里面调用
     */
    public static void initApplication(Context context){
        ChannelAdSdkPlugin.getInstance().onApplicationCreate(context);
    }


    /**
     * Must receive an Activity, because the plugin casts the context. It must run before any load,
     * show or lifecycle call that touches ad objects, since the plugin creates them here.
     */
    public static void initWithCallback(Context context, final ChannelAdCallbackListener channelAdCallbackListener){
        ChannelAdSdkPlugin.getInstance().initWithCallback(context,channelAdCallbackListener);
    }

    public static void onActivityStart(Context context) {
        ChannelAdSdkPlugin.getInstance().onActivityStart(context);
    }

    public static void onActivityResume(Context context) {
        ChannelAdSdkPlugin.getInstance().onActivityResume(context);
    }

    public static void onActivityPause(Context context) {
        ChannelAdSdkPlugin.getInstance().onActivityPause(context);
    }

    public static void onActivityStop(Context context) {
        ChannelAdSdkPlugin.getInstance().onActivityStop(context);
    }

    public static void onActivityDestory(Context context) {
        ChannelAdSdkPlugin.getInstance().onActivityDestory(context);
    }

    /**
     * Banner ads are not loaded by this call in the plugin; showChannelAd with TYPE_BANNER both
     * loads and displays them.
     */
    public static void loadChannelAd(int adType, Hashtable<String,String> parms) {
        ChannelAdSdkPlugin.getInstance().loadChannelAd(adType,parms);
    }

    public static void showChannelAd(int adType, Hashtable<String,String> parms) {
        ChannelAdSdkPlugin.getInstance().showChannelAd(adType,parms);
    }

    public static void destoryChannelAd(int adType, Hashtable<String,String> parms){
        ChannelAdSdkPlugin.getInstance().destoryChannelAd(adType,parms);
    }

    public static void onExit() {
        ChannelAdSdkPlugin.getInstance().onExit();
    }

    /**
     * Returns a fixed literal that is kept separately from the share SDK's version string.
     */
    public static String getSDKVersion(){
        return "1.0.0.3.1";
    }
}
