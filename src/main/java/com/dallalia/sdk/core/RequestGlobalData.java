/*
 * Builds the HTTP headers and cookies that RequestHelper attaches to SDK requests. Common headers
 * describe the locale, package, game version, OS type, network type and IMEI; user headers add
 * fixed protocol and client fields plus the OS release and device model. Two cookie lists share
 * the user's identity string, and the user list also carries the first cookie passed in; both stay
 * null until setUserCookiesList receives a non-null list.
 */
package com.dallalia.sdk.core;

import android.os.Build;

import com.dallalia.sdk.DallaliaSDKManager;
import com.dallalia.sdk.profile.ProfileManager;
import com.dallalia.sdk.utils.HardwareUtil;
import com.dallalia.sdk.utils.PackageUtilsInCommon;
import com.dallalia.sdk.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RequestGlobalData {

    static private RequestGlobalData instance = new RequestGlobalData();

    private RequestGlobalData(){}

    static public RequestGlobalData getInstance(){
        return instance;
    }

    /**
     * Each call rebuilds the common headers and adds five more to a new map; the device model is
     * URL-encoded because it can contain spaces.
     */
    public Map<String, String> getUserHeadersMap(){

        Map<String, String> map = getCommonHeadersMap();

        Map<String, String> headersMap = new HashMap<>();
        headersMap.putAll(map);

        //服务器协议版本;
        headersMap.put("ServerVersion", "1.0.0");
        //客户编号;
        headersMap.put("ClientCode", "comfunsdk");
        //客户端版本号;
        headersMap.put("ClientVersion", "1.0.0");
        //系统版本;
        headersMap.put("SystemVersion", Build.VERSION.RELEASE);
        //设备型号(Urlencode);
        headersMap.put("DeviceModel", StringUtils.UrlEncode(Build.MODEL));

        return headersMap;
    }

    private List<String> commonCookiesList;
    private List<String> userCookiesList;

    /**
     * Null clears both lists. Otherwise the list must be non-empty, since only its first element
     * is read, and ProfileManager must already hold the identity and profile. Example: token abc,
     * nickname "Al B", user id 7 and first cookie sid=1 give common
     * "CF_AccessToken=abc;CF_NickName=Al+B;CF_UserID=7" and user
     * "CF_AccessToken=abc;CF_NickName=Al+B;CF_UserID=7;sid=1".
     */
    public synchronized void setUserCookiesList(List<String> requestCookies){
        if(requestCookies == null){
            commonCookiesList = null;
            userCookiesList = null;
        }else{
            String cookies = "CF_AccessToken=" + ProfileManager.getInstance().getUserIdentity().getAccessToken();
            cookies += ";CF_NickName="+ URLEncoder.encode(ProfileManager.getInstance().getUserProfile().getNickName());
            cookies += ";CF_UserID="+ProfileManager.getInstance().getUserProfile().getUserId();

            commonCookiesList = new ArrayList<>();
            commonCookiesList.add(cookies);

            userCookiesList = new ArrayList<>();
            cookies += ";" + requestCookies.get(0);
            userCookiesList.add(cookies);
        }
    }

    public List<String> getUserCookiesList(){
        return userCookiesList;
    }

    public Map<String, String> getCommonHeadersMap(){
        Map<String, String> map = new HashMap<>();
        //语言;
        Locale loc  = Locale.getDefault();
        // For example, language en and country US become "en-us"; an empty country leaves a
        // trailing hyphen, as in "en-".
        String lang = loc.getLanguage() + '-' + loc.getCountry();
        map.put("Language", lang.toLowerCase());
        //包名;
        map.put("PackageName", DallaliaSDKManager.getInstance().getApplicationContext().getPackageName());
        //用户端版本;
        map.put("Version", PackageUtilsInCommon.getGameVersionName());

        //操作系统;
        map.put("OS", "" + DallaliaSDKManager.getInstance().getAppInfo().getSystemType());
        //网络类型;
        map.put("Network", HardwareUtil.getNetworkType(DallaliaSDKManager.getInstance().getContext()));
        //IMEI号;
        map.put("IMEI", HardwareUtil.getImei());
        return map;
    }

    public List<String> getCommonCookiesList(){
        return commonCookiesList;
    }

}
