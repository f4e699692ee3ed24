/*
 * Stand-in for Google Mobile Ads (not served by Maven Central), an ad service: a plain stand-in
 * with no network and no real ads. A load reports loaded on the main thread; show opens the
 * stand-in's full-screen ad (AdScreen) and starts the video, which plays nothing for VIDEO_MILLIS
 * and then completes and rewards; closing the ad reports closed, before the end without a reward.
 */
package com.google.android.gms.ads.reward;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdScreen;

public class RewardedVideoAd {
    public static final long VIDEO_MILLIS = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private RewardedVideoAdListener listener;
    private String adUnitId;
    private boolean loaded;
    private Dialog screen;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem() {
            });
        }
    };

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest adRequest) {
        this.adUnitId = adUnitId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        screen = AdScreen.show(context, adUnitId, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(end);
                listener.onRewardedVideoAdClosed();
            }
        });
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        handler.postDelayed(end, VIDEO_MILLIS);
    }

    /** Nothing plays, so there is nothing to resume or pause. */
    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    /** Drops the loaded ad and closes a shown one. */
    public void destroy(Context context) {
        loaded = false;
        if (screen != null) {
            screen.dismiss();
        }
    }
}
