/*
 * A listener for a started layout that also brings back data: the returned bundle's entries are
 * merged into da.extras before the waiting thread is woken.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.ui.ActionTransfer;

/**
 * Like ActionCallback, and also copies the returned bundle into da's extras.
 */
final class ActionDataCallback extends ActionCallback {

    ActionDataCallback(ViewOverseasLoginLayout layout, ActionTransfer.DataAction da, byte[] lock) {
        super(layout, da, lock);
    }

    @Override
    public void onActionResult(ActionTransfer.ActionResult result, int code, Bundle bundle) {
        // Extras are filled before super notifies the lock, so the woken thread already sees them;
        // a null bundle leaves them unchanged.
        if (bundle != null) {
            da.extras.putAll(bundle);
        }
        super.onActionResult(result, code, bundle);
    }
}
