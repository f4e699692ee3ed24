package com.xiaomi.gamecenter.sdk.ui;

/**
 * What the login requests report to the login layout: the account JSON ({openId, openSession,
 * accountType}), an error, or a tip after which the login starts over.
 */
public interface OnLoginProcessListener {
    void onLoginComplete(String json);

    void onLoginError(String message);

    void onLoginError(String message, int code);

    void onLoginTip(String tip);

    void onLoginTip(String tip, int code);
}
