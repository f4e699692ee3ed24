/*
 * Stand-in for Google Mobile Ads (not served by Maven Central), an ad service: a plain stand-in
 * with no network and no real ads. The full-screen ad of an interstitial or a rewarded video: a
 * dialog with a placeholder naming the ad unit and a Close button; closing it ends the ad.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AdScreen {
    private AdScreen() {
    }

    public static Dialog show(Context context, String adUnitId, DialogInterface.OnDismissListener onClose) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(0x26, 0x32, 0x38));
        TextView ad = new TextView(context);
        ad.setText("Ad " + adUnitId);
        ad.setTextColor(Color.WHITE);
        layout.addView(ad);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(onClose);
        dialog.show();
        return dialog;
    }
}
