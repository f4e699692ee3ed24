/*
 * Central point for building and sending the SDK's JSON and form requests and for the endpoint
 * URLs they target. configure, called once the configuration is loaded, fills the endpoint fields
 * from one of three host sets chosen by environment value; the getters return null before that.
 * Each send method builds a request, attaches headers and cookies from RequestGlobalData (the user
 * or the common set, depending on the method) and hands it to RequestManager for asynchronous
 * delivery, so results arrive only through the listener. isNeedVerifyCode and isThirdTokenInvalid
 * classify server result codes.
 */
package com.dallalia.sdk.core;

import com.dallalia.sdk.DallaliaSDKManager;
import com.dallalia.sdk.utils.UrlEncodingRequest;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Http请求帮助类
 */

public class RequestHelper {

    /**
     * Environment values; Configurator reads them from the config's "debug" entry and configure
     * selects a host set by them.
     */
    public static final int RELEASE_URL = 0;
    public static final int DEBUG_URL = 1;
    public static final int ADVANCE_URL = 2;

    /**
     * Three user SDK bases: _DEV for DEBUG_URL, _PROD (with port) for ADVANCE_URL and the
     * unsuffixed one for RELEASE_URL. The service groups below follow the same pattern, except
     * that RELEASE_URL takes ADVANCE_PAYMENT_BASE_URL for payments.
     */
    private final String USERSDK_URL_DEV = "http://usersdk.devhost.example:1505/";
    private final String USERSDK_URL_PROD = "https://usersdk.prodhost.example:2505/";
    private final String USERSDK_URL = "https://usersdk.prodhost.example/";


    private final String PAYMENT_BASE_URL_DEV = "http://payproxy.devhost.example:1505/";
    private final String PAYMENT_BASE_URL_PROD = "https://payproxy.prodhost.example:2505/";
    private final String ADVANCE_PAYMENT_BASE_URL = "https://payproxy.prodhost.example/";

    private final String MESSAGEAPI_URL_DEV = "http://messageapi.devhost.example:1505/";
    private final String MESSAGEAPI_URL_PROD = "https://messageapi.prodhost.example/";
    private final String MESSAGEAPI_URL = "https://messageapi.prodhost.example/";

    private final String FRIENDAPI_URL_DEV = "http://friendapi.devhost.example:1505/";
    private final String FRIENDAPI_URL_PROD = "https://friendapi.prodhost.example/";
    private final String FRIENDAPI_URL = "https://friendapi.prodhost.example/";

    private final String PAYAPI_URL_DEV = "http://syspay.devhost.example:1505/";
    private final String PAYAPI_URL_PROD = "https://syspay.prodhost.example/";
    private final String PAYAPI_URL = "https://syspay.prodhost.example/";

    /**
     * Endpoint URLs set by configure; each stays null until configure has run with 0, 1 or 2.
     */
    private String paymentBaseUrl;
    private String oauthHost;
    private String registerHost;
    private String updateHeadHost;

    private String updateDeviceTokenHost;

    private String addFacebookFriendHost;

    private String getVerifyCodeHost;

    private String getPayConfigHost;

    private String getThirdUserInfoHost;

    /**
     * Server result codes that isNeedVerifyCode treats as needing a verification code.
     */
    public static final int LOGIN_NEED_VERIFYCODE = 20120;
    public static final int LOGIN_VERIFYCODE_EXPIRED = 20121;
    public static final int LOGIN_VERIFYCODE_ERROR = 20122;

    public static final int REGISTER_NEED_VERIFYCODE = 20234;
    public static final int REGISTER_VERIFYCODE_EXPIRED = 20235;
    public static final int REGISTER_VERIFYCODE_ERROR = 20236;


    /**第三方Token错误*/
    public static final int THIRD_TOKEN_INVALID = 20126;

    private static RequestHelper only = new RequestHelper();

    private RequestHelper(){}

    public static RequestHelper getInstance(){
        return only;
    }

    /**
     * The three ifs are independent and each matches one value; any other value leaves every
     * endpoint as it was, which is null on first use. Example: with 1, getOauthHostUrl returns the
     * dev user SDK base followed by "login/authorize".
     */
    public void configure(int debug) {

        if(debug == DEBUG_URL) {
            paymentBaseUrl = PAYMENT_BASE_URL_DEV;

            oauthHost = USERSDK_URL_DEV + "login/authorize";
            registerHost = USERSDK_URL_DEV + "Register/Register";
            updateHeadHost = USERSDK_URL_DEV + "User/UpdateHeadUrl";
            getThirdUserInfoHost = USERSDK_URL_DEV + "thirduser/get";
            updateDeviceTokenHost = MESSAGEAPI_URL_DEV + "api/decive/token";
            addFacebookFriendHost = FRIENDAPI_URL_DEV + "api/Friend/AddByFB";
            getVerifyCodeHost =  USERSDK_URL_DEV + "User/VaildCode";
            getPayConfigHost = PAYAPI_URL_DEV + "api/googleid/getlist";
        }
        if ( debug == RELEASE_URL){
            paymentBaseUrl = ADVANCE_PAYMENT_BASE_URL;

            oauthHost = USERSDK_URL + "login/authorize";
            registerHost = USERSDK_URL + "Register/Register";
            updateHeadHost = USERSDK_URL + "User/UpdateHeadUrl";
            getThirdUserInfoHost = USERSDK_URL + "thirduser/get";
            updateDeviceTokenHost = MESSAGEAPI_URL + "api/decive/token";
            addFacebookFriendHost = FRIENDAPI_URL + "api/Friend/AddByFB";
            getVerifyCodeHost = USERSDK_URL + "User/VaildCode";
            getPayConfigHost = PAYAPI_URL + "api/googleid/getlist";
        }

        if ( debug == ADVANCE_URL){
            paymentBaseUrl = PAYMENT_BASE_URL_PROD;

            oauthHost = USERSDK_URL_PROD + "login/authorize";
            registerHost = USERSDK_URL_PROD + "Register/Register";
            updateHeadHost = USERSDK_URL_PROD + "User/UpdateHeadUrl";
            getThirdUserInfoHost = USERSDK_URL_PROD + "thirduser/get";
            updateDeviceTokenHost = MESSAGEAPI_URL_PROD + "api/decive/token";
            addFacebookFriendHost = FRIENDAPI_URL_PROD + "api/Friend/AddByFB";
            getVerifyCodeHost =  USERSDK_URL_PROD + "User/VaildCode";
            getPayConfigHost = PAYAPI_URL_PROD + "api/googleid/getlist";
        }
    }

    /**
     * User requests carry the user headers and, once setUserCookiesList has run with a list, the
     * user cookies; with no cookies set, the request goes without them. Priority 3 is set by every
     * send method here except sendGetJsonRequest.
     */
    public void sendUserPostJsonRequest(JSONObject requestData, String url, final BaseListener.Listener<JSONObject> listener){

        JsonRequest<JSONObject> jsonRequest = new JsonRequest(url, new JsonListener<JSONObject>(listener));
        jsonRequest.setRequestData(requestData);
        jsonRequest.setRequestMethod("POST");
        jsonRequest.setPriority(3);
        jsonRequest.setRequestHeaders(RequestGlobalData.getInstance().getUserHeadersMap());

        //设置accesstoken
        if(RequestGlobalData.getInstance().getUserCookiesList() != null){
            jsonRequest.setCookiesList(RequestGlobalData.getInstance().getUserCookiesList());
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);

    }

    /**
     * No body is attached, so any parameters must already be in the URL.
     */
    public void sendUserGetJsonRequest(String url, final BaseListener.Listener<JSONObject> listener){
        JsonRequest<JSONObject> jsonRequest = new JsonRequest(url, new JsonListener<JSONObject>(listener));
        jsonRequest.setRequestMethod("GET");
        jsonRequest.setPriority(3);
        jsonRequest.setRequestHeaders(RequestGlobalData.getInstance().getUserHeadersMap());

        //设置accesstoken
        if(RequestGlobalData.getInstance().getUserCookiesList() != null){
            jsonRequest.setCookiesList(RequestGlobalData.getInstance().getUserCookiesList());
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * Common requests use the common headers and common cookies, which lack the extra cookie that
     * the user list carries.
     */
    public void sendCommonPostJsonRequest(JSONObject requestData, String url, final BaseListener.Listener<JSONObject> listener){
        JsonRequest<JSONObject> jsonRequest = new JsonRequest(url, new JsonListener<JSONObject>(listener));
        jsonRequest.setRequestData(requestData);
        jsonRequest.setRequestMethod("POST");
        jsonRequest.setPriority(3);

        jsonRequest.setRequestHeaders(RequestGlobalData.getInstance().getCommonHeadersMap());
        if(RequestGlobalData.getInstance().getCommonCookiesList() != null){
            jsonRequest.setCookiesList(RequestGlobalData.getInstance().getCommonCookiesList());
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * Unlike sendUserGetJsonRequest, this GET also passes requestData to the request.
     */
    public void sendCommonGetJsonRequest(JSONObject requestData, String url, final BaseListener.Listener<JSONObject> listener){
        JsonRequest<JSONObject> jsonRequest = new JsonRequest(url, new JsonListener<JSONObject>(listener));
        jsonRequest.setRequestData(requestData);
        jsonRequest.setRequestMethod("GET");
        jsonRequest.setPriority(3);

        jsonRequest.setRequestHeaders(RequestGlobalData.getInstance().getCommonHeadersMap());
        if(RequestGlobalData.getInstance().getCommonCookiesList() != null){
            jsonRequest.setCookiesList(RequestGlobalData.getInstance().getCommonCookiesList());
        }
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * Builds the same request as sendUserPostJsonRequest: user headers, user cookies when set,
     * POST with priority 3.
     */
    public void sendPriorityPostJsonRequest(JSONObject requestData, String url, final BaseListener.Listener<JSONObject> listener){

        JsonRequest<JSONObject> jsonRequest = new JsonRequest(url, new JsonListener<JSONObject>(listener));
        jsonRequest.setRequestData(requestData);
        jsonRequest.setRequestMethod("POST");
        jsonRequest.setPriority(3);

        jsonRequest.setRequestHeaders(RequestGlobalData.getInstance().getUserHeadersMap());

        if(RequestGlobalData.getInstance().getUserCookiesList() != null){
            jsonRequest.setCookiesList(RequestGlobalData.getInstance().getUserCookiesList());
        }

        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }


    /**
     * Sends data as an application/x-www-form-urlencoded POST with the common headers and cookies.
     * Keys are appended as given and only values are UTF-8 URL-encoded; a null value throws
     * NullPointerException from toString. Example: a="x y" and b=1 give "a=x+y&b=1", in the map's
     * iteration order.
     */
    public void sendPriorityURLEncodedRequest(Map<String, Object> data, String url, final BaseListener.Listener<JSONObject> listener)
            throws UnsupportedEncodingException{

        StringBuilder stringBuilder = new StringBuilder();

        Iterator<String> iterator = data.keySet().iterator();

        while (iterator.hasNext()){
            String key = iterator.next();

            stringBuilder.append(key+"=" + URLEncoder.encode( data.get(key).toString(),"UTF-8"));
            // The separator is added only when another key follows, so there is no trailing
            // ampersand; an empty map gives an empty body.
            if(iterator.hasNext()){
                stringBuilder.append("&");
            }
        }


        // Host is taken from the URL as passed in, before getIpUrl, and later sent as an explicit
        // header; a malformed URL only prints the error and leaves host null, so no Host header is
        // added.
        String host = null;
        try {
            URL gameUrl = new URL(url);
            host = gameUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // Any exception from getIpUrl is printed and the incoming URL is kept.
        try {
            url = this.getIpUrl(url);
        }catch (Exception e){
            e.printStackTrace();
        }

        UrlEncodingRequest<JSONObject> jsonRequest = new UrlEncodingRequest<>(url, new JsonListener<JSONObject>(listener));
        jsonRequest.setRequestData(stringBuilder.toString());
        jsonRequest.setRequestMethod("POST");
        jsonRequest.setContentType("application/x-www-form-urlencoded");
        jsonRequest.setPriority(3);
        jsonRequest.setRequestHeaders(RequestGlobalData.getInstance().getCommonHeadersMap());
        if(RequestGlobalData.getInstance().getCommonCookiesList() != null){
            jsonRequest.setCookiesList(RequestGlobalData.getInstance().getCommonCookiesList());
        }
        if(host != null){
            jsonRequest.addRequestHeader("Host", host);
        }

        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    public void sendGetJsonRequest(Map<String, Object> data, String url, final BaseListener.Listener<JSONObject> listener) {
        if(data != null){
            try {
                StringBuilder stringBuilder = new StringBuilder();

                Iterator<String> iterator = data.keySet().iterator();

                while (iterator.hasNext()){
                    String key = iterator.next();

                    stringBuilder.append(key+"=" + URLEncoder.encode( data.get(key).toString(),"UTF-8"));
                    if(iterator.hasNext()){
                        stringBuilder.append("&");
                    }
                }

                // An empty map still appends a bare "?".
                url = url + "?" + stringBuilder.toString();
            }catch (Exception e){
                e.printStackTrace();
                // Any failure while encoding, including a null value, is reported to the listener
                // with code -1003, and no request is sent.
                listener.onError(-1003, e, null);
                return;
            }
        }

        JsonRequest<JSONObject> jsonRequest = new JsonRequest(url, new JsonListener<JSONObject>(listener));
        jsonRequest.setRequestMethod("GET");

        jsonRequest.setRequestHeaders(RequestGlobalData.getInstance().getCommonHeadersMap());
        if(RequestGlobalData.getInstance().getCommonCookiesList() != null){
            jsonRequest.setCookiesList(RequestGlobalData.getInstance().getCommonCookiesList());
        }

        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }


    /**
     * Sends a GET with priority 3 that carries only the Host header; unlike the other senders, it
     * sets no header map and no cookies.
     */
    public void sendPriorityGetJsonRequest(String url, final BaseListener.Listener<JSONObject> listener){

        String host = null;
        try {
            URL gameUrl = new URL(url);
            host = gameUrl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            url = this.getIpUrl(url);
        }catch (Exception e){
            e.printStackTrace();
        }

        JsonRequest<JSONObject> jsonRequest = new JsonRequest(url, new JsonListener<JSONObject>(listener));
        jsonRequest.setRequestMethod("GET");
        jsonRequest.setPriority(3);
        if(host != null){
            jsonRequest.addRequestHeader("Host", host);
        }

        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    private String getIpUrl(String url) throws Exception {

        if (DallaliaSDKManager.getInstance().getConfigurator().getEnvironment() != RequestHelper.RELEASE_URL){
            return url;
        }

        return url;
    }

    public String getOauthHostUrl(){
        return oauthHost;
    }

    public String getPaymentBaseUrl(){ return paymentBaseUrl; }

    public String getRegisterHost(){
        return registerHost;
    }

    public String getUpdateHeadHost(){
        return updateHeadHost;
    }

    public String getUpdateDeviceTokenHost() { return updateDeviceTokenHost; }

    public String getAddFacebookFriendHost() { return addFacebookFriendHost; }

    public String getGetVerifyCodeHost(){
        return getVerifyCodeHost;
    }

    public String getGetPayConfigHost(){return getPayConfigHost;}

    public String getGetThirdUserInfoHost(){
        return getThirdUserInfoHost;
    }

    /**
     * True for the three login and three register verification-code results (20120 to 20122 and
     * 20234 to 20236); every other code gives false.
     */
    public boolean isNeedVerifyCode(int result){
        switch (result){

            case LOGIN_NEED_VERIFYCODE:
            case LOGIN_VERIFYCODE_EXPIRED:
            case LOGIN_VERIFYCODE_ERROR:
            case REGISTER_NEED_VERIFYCODE:
            case REGISTER_VERIFYCODE_EXPIRED:
            case REGISTER_VERIFYCODE_ERROR:
                return true;
        }
        return false;
    }

    /**
     * True only for THIRD_TOKEN_INVALID, 20126.
     */
    public boolean isThirdTokenInvalid(int result){
        switch (result){
            case THIRD_TOKEN_INVALID:
                return true;
        }
        return false;
    }

}
