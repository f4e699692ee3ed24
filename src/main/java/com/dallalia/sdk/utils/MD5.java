package com.dallalia.sdk.utils;

import com.uc108.mobile.mdevicebase.AESUtils;

import java.security.MessageDigest;

public class MD5 {

    /** The MD5 of the UTF-8 text as 32 lowercase hex digits. */
    public static String md5(String text) {
        try {
            return AESUtils.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
