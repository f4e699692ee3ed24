/*
 * Stand-in for the Xiaomi account OAuth SDK's sign-in result (see XiaomiOAuthorize): the
 * authorization code.
 */
package com.xiaomi.account.openauth;

public class XiaomiOAuthResults {
    private final String code;

    XiaomiOAuthResults(String code) {
        this.code = code;
    }

    public boolean hasError() {
        return code == null;
    }

    public String getCode() {
        return code;
    }
}
