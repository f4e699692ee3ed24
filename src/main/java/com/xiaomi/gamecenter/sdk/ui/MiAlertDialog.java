package com.xiaomi.gamecenter.sdk.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The SDK's alert dialogs: the device's light alert theme.
 */
public class MiAlertDialog {

    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
    }
}
