/*
 * The button listener of the login's error tip: it reports the code it was built with and then
 * closes the activity.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.content.DialogInterface;

import com.xiaomi.gamecenter.sdk.ui.ActionTransfer;
import com.xiaomi.gamecenter.sdk.ui.MiLayout;

/**
 * OK on the error tip ends the login as failed.
 */
final class TipDialogClickListener implements DialogInterface.OnClickListener {
    private final ViewOverseasLoginLayout layout;
    private final int code;

    TipDialogClickListener(ViewOverseasLoginLayout layout, int code) {
        this.layout = layout;
        this.code = code;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result is ACTION_OK with the error in code, so the starter tells failure by the
        // code, not by the result.
        ViewOverseasLoginLayout.finishWithError(layout, ActionTransfer.ActionResult.ACTION_OK, code);
        // closeActivity posts finish() to the UI thread and does nothing when the context is not
        // an Activity.
        MiLayout.closeActivity(layout.getContext());
    }
}
