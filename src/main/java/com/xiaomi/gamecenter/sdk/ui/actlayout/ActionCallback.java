package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.ui.ActionTransfer;

/**
 * Puts the started layout's result code in da and wakes the thread waiting on lock.
 */
class ActionCallback implements ActionTransfer.ActionListener {
    final ActionTransfer.DataAction da;
    private final byte[] lock;

    ActionCallback(ViewOverseasLoginLayout layout, ActionTransfer.DataAction da, byte[] lock) {
        this.da = da;
        this.lock = lock;
    }

    @Override
    public void onActionResult(ActionTransfer.ActionResult result, int code, Bundle bundle) {
        da.resultCode = code;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
