/*
 * Stand-in for the Xiaomi account OAuth SDK's sign-in (a sign-in service, not rebuilt): it signs
 * in the one Xiaomi account of this device, ACCOUNT_ID, with no page to show, and hands back an
 * authorization code "mioauth.<account>.<n>", a new one each time. The Milink gateway stand-in
 * accepts each code it issues once. The one-letter names are those the calling code uses.
 */
package com.xiaomi.account.openauth;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicLong;

public class XiaomiOAuthorize {
    /** The Xiaomi account signed in on this device. */
    public static final long ACCOUNT_ID = 10001L;
    private static final AtomicLong issued = new AtomicLong();

    public XiaomiOAuthorize setAppId(long appId) {
        return this;
    }

    /** The redirect URL. */
    public XiaomiOAuthorize a(String redirectUrl) {
        return this;
    }

    public XiaomiOAuthorize setScope(int[] scopes) {
        return this;
    }

    /** An option of the sign-in page, which this stand-in does not show. */
    public XiaomiOAuthorize a(boolean option) {
        return this;
    }

    /** Starts the sign-in for an authorization code. */
    public XiaomiOAuthFuture<XiaomiOAuthResults> a(Activity activity) {
        return new XiaomiOAuthFuture<XiaomiOAuthResults>(
                new XiaomiOAuthResults("mioauth." + ACCOUNT_ID + "." + issued.incrementAndGet()));
    }
}
