/*
 * Defines the contract an ad backend must implement: app and activity lifecycle hooks,
 * registration of a result callback, and load, show and destroy calls. The load, show and destroy
 * calls pick the ad kind by one of the integer type constants below and carry a string parameter
 * table.
 */
package com.dallalia.mobile.adsdk;

import android.content.Context;

import java.io.IOException;
import java.util.Hashtable;

import org.json.JSONException;

public interface ChannelAdProtocol {

    /**
     * Ad kind codes passed as adType. Interface fields are implicitly public, static and final.
     */
    public int TYPE_BANNER = 1;
    public int TYPE_INTERSTITIAL = 2;
    public int TYPE_REWARDED_VIDEO = 3;




    /*
     应用生命周期函数，请务必调用
     */

    public void onApplicationCreate(Context context) throws JSONException, IOException;

    //初始化并设置回调
    public void initWithCallback(Context context, ChannelAdCallbackListener channelAdCallbackListener);

    public void onActivityCreate(Context context);

    public void onActivityStart(Context context);

    public void onActivityResume(Context context);

    public void onActivityPause(Context context);

    public void onActivityStop(Context context);

    public void onActivityDestory(Context context);

    //用于加载广告
    public void loadChannelAd(int adType, Hashtable<String,String> parms);



    /*
      广告api
     */

    public void showChannelAd(int adType, Hashtable<String,String> parms);


    public void destoryChannelAd(int adType, Hashtable<String,String> parms);


    public void onExit();

}
