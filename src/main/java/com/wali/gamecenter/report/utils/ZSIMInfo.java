/*
 * Gathers device facts for reporting: a SHA-1 hex of the install id, the subscriber id, the Wi-Fi
 * MAC address and the SIM operator code. A missing service, a null value or a failed call gives
 * "".
 */
package com.wali.gamecenter.report.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.uc108.mobile.mdevicebase.AESUtils;
import com.uc108.mobile.mdevicebase.Installation;

import java.security.MessageDigest;

/**
 * Device and SIM facts for the game-center requests; "" where the device does not tell.
 */
public class ZSIMInfo {

    public static String getSha1DeviceID(Context context) {
        try {
            // The hash covers the UTF-8 bytes of the install id, so it stays fixed for the life of
            // the install. Any exception, including an unknown algorithm, gives "".
            return AESUtils.toHex(MessageDigest.getInstance("SHA-1").digest(Installation.id(context).getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            // Catching RuntimeException covers both a refused permission (SecurityException) and a
            // null TelephonyManager (NullPointerException).
            return orEmpty(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : orEmpty(info.getMacAddress());
    }

    public static String getSIMOperator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? "" : orEmpty(telephony.getSimOperator());
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
