/*
 * A main-looper handler that turns the login's messages into the layout's end, so the dialogs and
 * toasts it shows are always made on the UI thread. Any message code not in the switch is dropped.
 */
package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.gamecenter.sdk.language.LanguageFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the login's reports into the layout's end on the main thread: the account (30001), an
 * error shown in a tip dialog (20000, 20003, -102), or a tip shown as a toast (40000).
 */
final class LoginHandler extends Handler {
    private final ViewOverseasLoginLayout layout;

    LoginHandler(ViewOverseasLoginLayout layout) {
        super(Looper.getMainLooper());
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 30001:
                try {
                    // openId and accountType are required, because getLong and getInt throw
                    // JSONException when they are missing or not numbers, while a missing
                    // openSession becomes an empty string through optString.
                    JSONObject account = new JSONObject((String) msg.obj);
                    ViewOverseasLoginLayout.finishWithAccount(layout, account.getLong("openId"),
                            account.optString("openSession"), account.getInt("accountType"));
                } catch (JSONException e) {
                    // A malformed or incomplete account JSON ends as tip 2007 instead of a login.
                    ViewOverseasLoginLayout.showTipDialog(layout, LanguageFactory.getString(layout.getContext(), 2007), 2007);
                }
                break;
            case 20000:
            case 20003:
                // For these two codes the text comes in obj and its code in arg1, and the tip
                // dialog keeps that code.
                ViewOverseasLoginLayout.showTipDialog(layout, (String) msg.obj, msg.arg1);
                break;
            case 40000:
                ViewOverseasLoginLayout.showToast((String) msg.obj);
                break;
            case -102:
                // -102 carries no text of its own, so the fixed string 2006 is shown with code
                // -102.
                ViewOverseasLoginLayout.showTipDialog(layout, LanguageFactory.getString(layout.getContext(), 2006), -102);
                break;
        }
    }
}
