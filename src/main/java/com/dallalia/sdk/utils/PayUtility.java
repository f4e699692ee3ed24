package com.dallalia.sdk.utils;

import java.util.UUID;

public class PayUtility {

    /** A random 32-character nonce for a pay request. */
    public static String getNonceStr() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
