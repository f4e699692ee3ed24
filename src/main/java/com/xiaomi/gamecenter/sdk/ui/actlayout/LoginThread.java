package com.xiaomi.gamecenter.sdk.ui.actlayout;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.milink.LoginEvent;
import com.xiaomi.gamecenter.sdk.milink.LoginForOverseasSDK;
import com.xiaomi.gamecenter.sdk.protocol.ServiceToken;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfer;
import com.xiaomi.gamecenter.sdk.ui.MiLayout;
import com.xiaomi.gamecenter.sdk.utils.AccountType;

/**
 * The interactive login: waits for the user's choice (ViewSelectBindingMethod), then logs the
 * Xiaomi account in (binding the saved visitor, if any) or the visitor (the saved one, or a new
 * one). Any other answer of the choice cancels the login.
 */
final class LoginThread extends Thread {
    private final ViewOverseasLoginLayout layout;
    private final int flag;

    LoginThread(ViewOverseasLoginLayout layout, int flag) {
        this.layout = layout;
        this.flag = flag;
    }

    @Override
    public void run() {
        Activity activity = (Activity) layout.getContext();
        ActionTransfer.DataAction da = ViewOverseasLoginLayout.callRequestDataAction(layout, activity, flag);
        LoginEvent.OAuthResultEvent event;
        if (da.resultCode == 40001) {
            event = new LoginEvent.OAuthResultEvent(4, da.extras.getString("code"), da.extras, AccountType.AccountType_MI);
        } else if (da.resultCode == 40002) {
            event = new LoginEvent.OAuthResultEvent(-1, null, da.extras, AccountType.AccountType_VISITOR);
        } else {
            ViewOverseasLoginLayout.finishWithCancel(layout, ActionTransfer.ActionResult.ACTION_CANCEL, da.resultCode);
            MiLayout.closeActivity(activity);
            return;
        }
        ServiceToken visitor = ServiceToken.load(AccountType.AccountType_VISITOR);
        new LoginForOverseasSDK(activity, layout, event, layout.appEntry, visitor == null ? null : visitor.getOpenId());
    }
}
