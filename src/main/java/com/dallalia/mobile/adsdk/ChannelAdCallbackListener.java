package com.dallalia.mobile.adsdk;

/**
 * The app's sink for ad events. callbackResult: 1 shown (rewarded for a rewarded video), 2 load
 * failed (errCode from the ad network), 3 opened or left the app, 4 loaded, 5 closed. userId is
 * null.
 */
public interface ChannelAdCallbackListener {
    void onAdCallBack(int callbackResult, String userId, int errCode);
}
