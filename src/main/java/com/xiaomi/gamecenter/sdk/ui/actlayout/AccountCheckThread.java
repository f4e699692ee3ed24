package com.xiaomi.gamecenter.sdk.ui.actlayout;

import com.xiaomi.gamecenter.sdk.milink.AutoLoginForOverseasSDK;

/**
 * Logs the saved account in without asking; its failure tips restart the login flow.
 */
final class AccountCheckThread extends Thread {
    private final ViewOverseasLoginLayout layout;

    AccountCheckThread(ViewOverseasLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        new AutoLoginForOverseasSDK(layout.getContext(), layout, layout.appEntry);
    }
}
