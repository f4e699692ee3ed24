package com.dallalia.sdk;

import com.dallalia.sdk.utils.StringUtils;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

/**
 * e encodes a guest password from the account server for the remembered-users store, d gives it
 * back for the next login. The key is drawn from the device's hardware id, so a stored password
 * only opens on the device that stored it.
 */
public class JniHelper {

    public static String GetHardId() {
        return UserUtils.getHardID();
    }

    public static String e(String password) throws Exception {
        return StringUtils.AES(password, key(), 0);
    }

    public static String d(String stored) throws Exception {
        return StringUtils.AES(stored, key(), 1);
    }

    private static String key() {
        return StringUtils.MD5(GetHardId()).substring(0, 16);
    }
}
