/*
 * Reuses the native share flow and only changes where its intents go. init wraps the context so
 * every activity the native method starts is directed to the WhatsApp package. shareByPlatform
 * forwards WhatsApp shares to the native path.
 */
package com.dallalia.mobile.comfunsharesdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import java.util.HashMap;

/**
 * WhatsApp channel: the native share's intent, with the same params, sent to WhatsApp alone.
 */
public class DallaliaShareWhatsAppMethod extends DallaliaShareNativeMethod {
    private static final String WHATSAPP = "com.whatsapp";

    @Override
    public void init(Context context) {
        // Only startActivity is overridden. setPackage changes the native method's own intent
        // before it is sent.
        super.init(new ContextWrapper(context) {
            @Override
            public void startActivity(Intent intent) {
                super.startActivity(intent.setPackage(WHATSAPP));
            }
        });
    }

    @Override
    public void shareByPlatform(int platform, HashMap<Object, Object> paramsMap, DallaliaShareListener shareListener) {
        // Other platform codes are ignored, and the listener receives no callback for them.
        if (platform == DallaliaSharePlatform.PLATFORM_WHATSAPP) {
            super.shareByPlatform(DallaliaSharePlatform.PLATFORM_NATIVE, paramsMap, shareListener);
        }
    }
}
