/*
 * Shows the localized string 1000011 as a toast through the login layout; as a Runnable it can be
 * handed to a thread or handler.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import com.xiaomi.gamecenter.sdk.language.LanguageFactory;

final class NoNetworkTipRunnable implements Runnable {
    private final ViewOverseasLoginLayout layout;

    NoNetworkTipRunnable(ViewOverseasLoginLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        ViewOverseasLoginLayout.showToast(LanguageFactory.getString(layout.getContext(), 1000011));
    }
}
