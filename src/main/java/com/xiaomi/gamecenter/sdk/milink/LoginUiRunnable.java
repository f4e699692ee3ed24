package com.xiaomi.gamecenter.sdk.milink;

import android.app.Activity;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.language.LanguageFactory;

/**
 * Tells the user that the visitor could not be bound (the account already has its own player);
 * the login goes on with the account.
 */
public class LoginUiRunnable implements Runnable {
    private LoginForOverseasSDK login;
    private Activity activity;

    public LoginUiRunnable(LoginForOverseasSDK login, Activity activity) {
        this.login = login;
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, LanguageFactory.getMessage(login.context, 2001), Toast.LENGTH_LONG).show();
    }
}
