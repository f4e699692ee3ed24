package com.xiaomi.gamecenter.sdk.milink;

import com.xiaomi.gamecenter.sdk.utils.AccountType;

/**
 * Results the login UI hands to the login requests.
 */
public class LoginEvent {

    /**
     * One way of logging in: authType -1 is a visitor, 4 a third-party account whose
     * authorization code is code.
     */
    public static class OAuthResultEvent {
        private int authType;
        private String code;
        private Object extra;
        private AccountType accountType;

        public OAuthResultEvent(int authType, String code, Object extra, AccountType accountType) {
            this.authType = authType;
            this.code = code;
            this.extra = extra;
            this.accountType = accountType;
        }

        public int getAuthType() {
            return authType;
        }

        public String getCode() {
            return code;
        }

        public Object getExtra() {
            return extra;
        }

        public AccountType getAccountType() {
            return accountType;
        }
    }
}
