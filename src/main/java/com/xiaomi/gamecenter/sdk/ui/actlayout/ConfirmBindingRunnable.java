package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Bundle;

/**
 * The first option: the Xiaomi account's authorization; its code goes back with result 40001.
 * A failed or refused authorization cancels the login (-12).
 */
final class ConfirmBindingRunnable implements Runnable {
    private final ViewSelectBindingMethod method;

    ConfirmBindingRunnable(ViewSelectBindingMethod method) {
        this.method = method;
    }

    @Override
    public void run() {
        if (method.requestAuthorization()) {
            Bundle bundle = new Bundle();
            bundle.putString("code", method.oauthResults.getCode());
            ViewSelectBindingMethod.finishWithBundle(method, 40001, bundle);
        } else {
            ViewSelectBindingMethod.finishWithCode(method, -12);
        }
    }
}
