package com.dallalia.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.uc108.mobile.tcy.userlibrary.UserUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts sent in the request headers and in the login, register and order requests. The ids
 * come from the device key file (UserUtils).
 */
public class HardwareUtil {

    /** The active network's type name (e.g. "WIFI", "MOBILE"), or "NONE". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "NONE" : info.getTypeName();
    }

    public static String getImei() {
        return UserUtils.getImei();
    }

    public static String getSystemId() {
        return UserUtils.getSystemId();
    }

    public static JSONObject getMobileHardInfo() throws JSONException {
        JSONObject info = new JSONObject();
        info.put("HardID", UserUtils.getHardID());
        info.put("MacAddress", UserUtils.getWifi());
        info.put("IMEI", UserUtils.getImei());
        info.put("SystemID", UserUtils.getSystemId());
        return info;
    }

    /** The Wi-Fi address as dotted text ("0.0.0.0" without Wi-Fi). */
    public static String getIPAddress(Context context) {
        int ip = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >>> 24);
    }
}
