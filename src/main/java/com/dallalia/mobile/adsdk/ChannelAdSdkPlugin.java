/*
 * Implements the ad protocol on top of the Google Mobile Ads SDK for banner, interstitial and
 * rewarded video ads. initWithCallback stores the listener and the Activity, initializes
 * MobileAds, and then builds the three ad objects. Every later call dereferences those objects, so
 * initWithCallback has to come first. Each ad listener turns SDK events into numeric result codes
 * through channelAdResult, which passes them to the static listener.
 */
package com.dallalia.mobile.adsdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Hashtable;

public class ChannelAdSdkPlugin implements ChannelAdProtocol {

    private static final String TAG = "ChannelAdSdkPlugin";
    /**
     * Created lazily by the first getInstance call and kept for the process lifetime.
     */
    private static ChannelAdSdkPlugin s_Instance;
    /**
     * Static and replaced on every initWithCallback; a null listener makes channelAdResult drop
     * all events.
     */
    private static ChannelAdCallbackListener channelAdCallbackListener;
    private Activity activity;
    private AdView mAdView;
    /**
     * Passed as errCode for every event that is not a load failure.
     */
    private static final int NO_ERROR = -1;

    private InterstitialAd mInterstitialAd;

    private RewardedVideoAd mRewardedVideoAd;

    public static ChannelAdSdkPlugin getInstance() {
        if (s_Instance == null) {
            s_Instance = new ChannelAdSdkPlugin();
        }
        return s_Instance;
    }

    public static void initApplication(Context context){
        ChannelAdSdkPlugin.getInstance().onApplicationCreate(context);
    }

    @Override
    public void onApplicationCreate(Context context) {

    }

    @Override
    public void initWithCallback(Context context, final ChannelAdCallbackListener channelAdCallbackListener) {
        ChannelAdSdkPlugin.channelAdCallbackListener = channelAdCallbackListener;
        // Throws ClassCastException if the context is not an Activity. The stored Activity is used
        // by all later ad calls.
        activity = (Activity) context;
        // MobileAds is initialized with the app id before any ad object is created.
        onActivityCreate(activity);
        initBanner();
        initInterstitial();
        initRewardedVideo();

    }

    //初始化admodbanner
    private void initBanner(){
        // The banner is inflated into the activity's root content frame and added on top of the
        // existing content. Its size comes from the layout resource.
        FrameLayout viewGroup = (FrameLayout)activity.getWindow().getDecorView().findViewById(android.R.id.content);
        mAdView = (AdView) LayoutInflater.from(activity)
                .inflate(R.layout.view_ad_banner, viewGroup,false); //设置banner的长和宽
        viewGroup.addView(mAdView);    //把AdView添加到Activity的根布局
        mAdView.setId(R.id.adView);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A banner is visible as soon as it loads, so it reports code 4 (loaded) and then
                // code 1, the code the interstitial sends when it opens.
                channelAdResult(4,TYPE_BANNER,null,NO_ERROR);
                channelAdResult(1,TYPE_BANNER,null,NO_ERROR);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The SDK's error code is passed through unchanged, unlike NO_ERROR for other
                // events.
                channelAdResult(2,TYPE_BANNER,null,errorCode);
            }

            @Override
            public void onAdOpened() {
                // A banner tap reports code 3, the same code the interstitial and rewarded
                // listeners use for leaving the app.
                channelAdResult(3,TYPE_BANNER,null,NO_ERROR);
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                channelAdResult(5,TYPE_BANNER,null,NO_ERROR);
            }
        });
    }

    private void initInterstitial(){
        //初始化全屏广告
        mInterstitialAd = new InterstitialAd(activity);
        // The unit id comes from a string resource, so each build flavor can supply its own.
        mInterstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_interstitial_id));
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                channelAdResult(4,TYPE_INTERSTITIAL,null,NO_ERROR);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                channelAdResult(2,TYPE_INTERSTITIAL,null,errorCode);
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                channelAdResult(1,TYPE_INTERSTITIAL,null,NO_ERROR);
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
                channelAdResult(3,TYPE_INTERSTITIAL,null,NO_ERROR);
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the interstitial ad is closed.
                channelAdResult(5,TYPE_INTERSTITIAL,null,NO_ERROR);
            }


        });

    }

    private void initRewardedVideo(){
        //初始化激励视频广告
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);

        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The reward event is the only rewarded video event that reports code 1. Opened,
                // started and completed report nothing, so a normal run yields 4, then 1, then 5.
                channelAdResult(1,TYPE_REWARDED_VIDEO,null,NO_ERROR);
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                channelAdResult(3,TYPE_REWARDED_VIDEO,null,NO_ERROR);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                channelAdResult(5,TYPE_REWARDED_VIDEO,null,NO_ERROR);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                channelAdResult(2,TYPE_REWARDED_VIDEO,null,i);
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                channelAdResult(4,TYPE_REWARDED_VIDEO,null,NO_ERROR);
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });

    }


    /**
     * 暴露给外部调用的回调接口，内部处理Ad回调
     * @param callbackResult
     * @param adType
     * @param userId
     */
    public void channelAdResult(int callbackResult,int adType,String userId,int errCode) {

        try {
            if (ChannelAdSdkPlugin.channelAdCallbackListener != null) {
                ChannelAdSdkPlugin.channelAdCallbackListener.onAdCallBack(callbackResult, userId, errCode);
            }
        }catch (Exception ex){
        }
    }



    @Override
    public void onActivityCreate(Context context) {
        //调试用log
        showDebugLog(context,"invoke onActivity");
        // Requires a Context with resources; it reads the app id from a string resource.
        MobileAds.initialize(context, context.getResources().getString(R.string.admob_app_id));

    }

    @Override
    public void onActivityStart(Context context) {
        showDebugLog(context,"invoke onActivityStart");

    }

    @Override
    public void onActivityResume(Context context) {
        showDebugLog(context,"invoke onActivityResume");
        // Uses the stored Activity rather than the argument, and throws NullPointerException if
        // initWithCallback has not run.
        mRewardedVideoAd.resume(activity);

    }

    @Override
    public void onActivityPause(Context context) {
        showDebugLog(context,"invoke onActivityPause");

        mRewardedVideoAd.pause(activity);
    }

    @Override
    public void onActivityStop(Context context) {
        showDebugLog(context,"invoke onActivityStop");

    }

    @Override
    public void onActivityDestory(Context context) {
        showDebugLog(context,"invoke onActivityDestory");
        // Destroys only the banner; the rewarded video is released by destoryChannelAd.
        mAdView.destroy();
    }

    /**
     * The params table is not read; every call builds a plain default request.
     */
    private AdRequest makeAdRequest(Hashtable<String,String> params){
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        return adRequest;
    }

    @Override
    public void loadChannelAd(int adType, Hashtable<String, String> parms) {
        showDebugLog(activity,"invoke loadChannelAd");

        // Banners are loaded in showChannelAd instead, so TYPE_BANNER does nothing here, and
        // neither does an unknown type.
        if(adType == TYPE_BANNER){
        }else if(adType == TYPE_INTERSTITIAL){


            AdRequest adRequest = makeAdRequest(parms);
            mInterstitialAd.loadAd(adRequest);
        }else if(adType == TYPE_REWARDED_VIDEO){

            // The rewarded video unit id is read from resources on every load.
            mRewardedVideoAd.loadAd(activity.getResources().getString(R.string.admob_rewarded_video_id),
                    makeAdRequest(parms));
        }
    }



    @Override
    public void showChannelAd(int adType, Hashtable<String, String> parms) {
        showDebugLog(activity,"invoke showChannelAd");
        if(adType == TYPE_BANNER){
            // For banners, show means starting a load; the banner's listener then reports 4 and 1
            // once the ad arrives.
            mAdView.loadAd(makeAdRequest(parms));
        }else if(adType == TYPE_INTERSTITIAL){
            // If the interstitial is not loaded yet, nothing is shown and no callback fires, so
            // the caller must wait for code 4 first.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
        }else if(adType == TYPE_REWARDED_VIDEO){
            // Same rule as the interstitial: show only after the loaded event (code 4), otherwise
            // the call is silently ignored.
            if (mRewardedVideoAd.isLoaded()) {
                mRewardedVideoAd.show();
            }

        }
    }

    @Override
    public void destoryChannelAd(int adType, Hashtable<String, String> parms) {
        // An interstitial has nothing to destroy.
        if(adType == TYPE_BANNER){
            mAdView.destroy();
        }else if(adType == TYPE_REWARDED_VIDEO){
            mRewardedVideoAd.destroy(activity);
        }
    }


    @Override
    public void onExit() {

    }

    public void showDebugLog(Context context, String msg){
        if(true){
            Log.i(TAG, msg);
        }

    }

}
