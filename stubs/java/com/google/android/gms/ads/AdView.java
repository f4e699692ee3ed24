/*
 * Stand-in for Google Mobile Ads (not served by Maven Central), an ad service: a plain stand-in
 * with no network and no real ads. The banner takes its size and unit from the layout
 * (ads:adSize, ads:adUnitId); a load reports loaded on the main thread and shows a placeholder
 * naming them, which destroy drops.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (attrs.getAttributeName(i).equals("adSize")) {
                adSize = attrs.getAttributeValue(i);
            } else if (attrs.getAttributeName(i).equals("adUnitId")) {
                adUnitId = attrs.getAttributeValue(i);
            }
        }
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getChildCount() == 0) {
                    TextView ad = new TextView(getContext());
                    ad.setText("Ad " + adSize + " " + adUnitId);
                    ad.setTextColor(Color.BLACK);
                    ad.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
                    ad.setGravity(Gravity.CENTER);
                    addView(ad);
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** Drops the shown ad. */
    public void destroy() {
        removeAllViews();
    }
}
