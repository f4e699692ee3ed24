package com.dallalia.sdk.utils;

import android.util.Base64;

import com.uc108.mobile.mdevicebase.AESUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

public class StringUtils {
    public static String REQUEST_FAILED = "request failed";

    // The pay proxy's signing key is not in the tree: this placeholder stands in for it.
    private static final String PAYMENT_SIGN_KEY = "YOUR_PAYMENT_SIGN_KEY";

    public static String UrlEncode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * The create-order sign: the MD5 of name=value pairs sorted by name, each followed by "&",
     * then key=signing key.
     */
    public static String signedPaymentUrl(Map<String, Object> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        return MD5(text.append("key=").append(PAYMENT_SIGN_KEY).toString());
    }

    /** The pay-result report is signed the same way. */
    public static String signedPaymentUrlEx(Map<String, Object> params) {
        return signedPaymentUrl(params);
    }

    public static String MD5(String text) {
        return com.dallalia.sdk.utils.MD5.md5(text);
    }

    /**
     * AES/ECB/PKCS5 with a 16-character key over Base64 text: mode 1 decrypts, any other mode
     * encrypts.
     */
    public static String AES(String data, String key, int mode) throws Exception {
        byte[] raw = key.getBytes("UTF-8");
        if (mode == 1) {
            return new String(AESUtils.decrypt(raw, Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        }
        return Base64.encodeToString(AESUtils.encrypt(raw, data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
