package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.content.DialogInterface;

/**
 * Staying closes the dialog and keeps the choice open.
 */
final class BindingNegativeListener implements DialogInterface.OnClickListener {

    BindingNegativeListener(ViewSelectBindingMethod method) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
