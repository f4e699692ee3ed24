/*
 * Runs on the main looper and ends the binding choice with 40002, which LoginThread takes as a
 * visitor login.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 10001, the second option: play as a visitor (result 40002).
 */
final class BindingHandler extends Handler {
    private final ViewSelectBindingMethod method;

    BindingHandler(ViewSelectBindingMethod method) {
        super(Looper.getMainLooper());
        this.method = method;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what == 10001) {
            ViewSelectBindingMethod.finishWithCode(method, 40002);
        }
    }
}
