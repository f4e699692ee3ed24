/*
 * The positive button of this dialog ends the binding choice with -12.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.content.DialogInterface;

/**
 * Leaving the choice cancels the login (-12).
 */
final class BindingPositiveListener implements DialogInterface.OnClickListener {
    private final ViewSelectBindingMethod method;

    BindingPositiveListener(ViewSelectBindingMethod method) {
        this.method = method;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // -12 is neither 40001 nor 40002, so LoginThread reports it as ACTION_CANCEL with that
        // code and closes the activity.
        ViewSelectBindingMethod.finishWithCode(method, -12);
    }
}
