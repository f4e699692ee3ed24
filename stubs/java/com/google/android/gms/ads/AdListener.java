/*
 * Stand-in for Google Mobile Ads (not served by Maven Central), an ad service: a plain stand-in
 * with no network and no real ads. The listener of a banner or an interstitial.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }
}
