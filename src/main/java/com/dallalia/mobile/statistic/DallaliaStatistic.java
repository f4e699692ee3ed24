/*
 * Sends app analytics to Firebase, Flurry and Kochava through one eagerly created shared instance.
 * init must run first: it stores the context and the Firebase handle that later calls use. It
 * starts Flurry and Kochava only when their resource strings are non-empty, and logEvent checks
 * the same strings again on every call. Every public call catches its own exceptions, so a failure
 * in one tracker stops the trackers after it in that call but never reaches the caller.
 */
package com.dallalia.mobile.statistic;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;

import java.util.HashMap;
import java.util.Map;

public class DallaliaStatistic {
    private static DallaliaStatistic instance = new DallaliaStatistic();
    private Context mContext;
    private FirebaseAnalytics mFirebaseAnalytics;
    public static DallaliaStatistic getInstance(){
        return instance;
    }

    private DallaliaStatistic(){

    }

    /**
     * If an exception is thrown while setting up Flurry, Kochava is not configured either, because
     * both share one try block.
     */
    public void init(Context context){
        mContext = context;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        try{
            String flurryApikey = context.getResources().getString(R.string.flurry_api_key);
            if(!flurryApikey.isEmpty()){
                FlurryAgent.Builder builder = new FlurryAgent.Builder();
                // 10000L keeps a Flurry session alive for 10 seconds while the app is in the
                // background.
                builder.withLogEnabled(true)
                        .withCaptureUncaughtExceptions(true)
                        .withContinueSessionMillis(10000L)
                        .withLogLevel(Log.VERBOSE)
                        .build(context, flurryApikey);
            }
            String kochavaAppId = context.getResources().getString(R.string.kochava_app_guid);
            if(!kochavaAppId.isEmpty()){
                Tracker.Configuration trackerConfig = new Tracker.Configuration(context)
                        .setAppGuid(kochavaAppId)
                        .setLogLevel(3);
                Tracker.configure(trackerConfig);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Firebase is always called first. Each bundle entry is then copied into the Flurry map and
     * into the Kochava event. For example, a bundle holding level="3" gives the map {level: "3"},
     * and the Kochava event carries the custom field level=3 and is renamed from "Custom Event" to
     * eventName before it is sent.
     */
    public void logEvent(String eventName, Bundle bundle){
        try{
            mFirebaseAnalytics.logEvent(eventName, bundle);
            Tracker.Event event = new Tracker.Event("Custom Event");
            Map<String, String> map = new HashMap<String, String>();
            for(String key: bundle.keySet()){
                // getString returns null for values that are not strings, so those keys are sent
                // with null values.
                map.put(key, bundle.getString(key));
                event.addCustom(key, bundle.getString(key));
            }
            String flurryApikey = mContext.getResources().getString(R.string.flurry_api_key);
            if(!flurryApikey.isEmpty()) {
                FlurryAgent.logEvent(eventName, map);
            }
            event.setName(eventName);
            String kochavaAppId = mContext.getResources().getString(R.string.kochava_app_guid);
            if(!kochavaAppId.isEmpty()){
                Tracker.sendEvent(event);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Throws and silently swallows the error if init has not run yet.
     */
    public void setUserProperty(String name, String value){
        try{
            mFirebaseAnalytics.setUserProperty(name, value);
        }catch(Exception e){

        }
    }

    public String getSDKVersion(){
        return "1.0.0.3.1";
    }
}
