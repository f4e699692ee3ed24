package com.xiaomi.gamecenter.sdk.ui;

/**
 * The layouts ActionTransfer.startAction opens, by their class names.
 */
public class MiClassKey {
    public static final String LOGIN_ACTION = "com.xiaomi.gamecenter.sdk.ui.actlayout.ViewOverseasLoginLayout";
    /** The choice of login or binding; the "flag" extra is the login's flag. */
    public static final String FLAG_ACTION = "com.xiaomi.gamecenter.sdk.ui.actlayout.ViewSelectBindingMethod";
    /** The same choice, for a caller that wants only its result code. */
    public static final String RESULT_ACTION = FLAG_ACTION;
    /** The pay layout; DataAction.data holds "buyInfo", "uid", "openId" and "appId". */
    public static final String PAY_ACTION = "com.xiaomi.gamecenter.sdk.ui.paymentlayout.ViewPaymentLayout";
}
