/*
 * Progress dialogs in the device's light dialog theme: createDialog builds one with a title and
 * message, and show builds it and shows it.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The SDK's progress dialogs: the device's light dialog theme.
 */
public class MiProgressDialog extends ProgressDialog {

    /**
     * Private, so dialogs come only from the static factories.
     */
    private MiProgressDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    /**
     * Builds the dialog without showing it.
     */
    public static ProgressDialog createDialog(Context context, String title, String message) {
        MiProgressDialog dialog = new MiProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

    public static ProgressDialog show(Context context, String title, String message) {
        // Returns the dialog already showing, so the caller keeps it to dismiss later.
        ProgressDialog dialog = createDialog(context, title, message);
        dialog.show();
        return dialog;
    }
}
