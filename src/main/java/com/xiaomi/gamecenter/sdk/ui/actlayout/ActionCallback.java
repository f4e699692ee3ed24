package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.ui.ActionTransfor;

/**
 * Puts the started layout's result code in da and wakes the thread waiting on lock.
 */
class ActionCallback implements ActionTransfor.ActionListener {
    final ActionTransfor.DataAction da;
    private final byte[] lock;

    ActionCallback(ViewOverseasLoginLayout layout, ActionTransfor.DataAction da, byte[] lock) {
        this.da = da;
        this.lock = lock;
    }

    @Override
    public void onActionResult(ActionTransfor.ActionResult result, int code, Bundle bundle) {
        da.resultCode = code;
        synchronized (lock) {
            lock.notifyAll();
        }
    }
}
