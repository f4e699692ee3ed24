/*
 * Reads the comfunsdkconfig.json asset and keeps the values the SDK needs from it: the request
 * environment, the debug flag, the active channel entry, the plugin class name and the optional
 * payment proxy and parameters. loadConfiguration also writes the game id, group id, game activity
 * and optional OS name into the shared AppInfo. Until loadConfiguration has run, the environment
 * is DEBUG_URL, isDev is false and the other getters return null.
 */
package com.dallalia.sdk.core;

import android.content.Context;
import android.content.res.AssetManager;

import com.dallalia.sdk.DallaliaSDKManager;
import com.dallalia.sdk.utils.JsonUtil;
import com.dallalia.sdk.utils.StreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Configurator {
    private int environmentType = RequestHelper.DEBUG_URL;

    private Map<String, Object> payParams;

    private String payProxy; //支付代理包名：
    private String sdkUsing; //渠道标识

    private String plugInClassName; //插件类名；
    private boolean isDev;
    private JSONObject channel;

    public Configurator() {
        super();
    }

    /**
     * Any IOException or JSONException propagates to the caller; initializeSDK ends the process on
     * either.
     */
    public void loadConfiguration(Context context) throws IOException, JSONException {
        String configName = "comfunsdkconfig.json";
        AssetManager assetMgr = context.getAssets();
        InputStream in = assetMgr.open(configName);
        JSONObject sdkConfig = new JSONObject(StreamUtil.inputStream2String(in));

        isDev = extractBooleanValueForDebug(sdkConfig, "debug");

        if (sdkConfig.has("debug")) {
            // A numeric "debug" is used directly as the environment, e.g. 2 gives ADVANCE_URL
            // while isDev stays false; a value optInt cannot read as a number, such as boolean
            // true, falls back to DEBUG_URL when isDev is true and RELEASE_URL otherwise.
            environmentType = sdkConfig.optInt("debug", isDev ? RequestHelper.DEBUG_URL : RequestHelper.RELEASE_URL);
        }
        JSONObject channels = JsonUtil.getObject(sdkConfig, "channels");
        sdkUsing = JsonUtil.getString(channels, "using");
        // The "using" value names the key inside "channels" whose object becomes the active
        // channel; getJSONObject throws JSONException if that key is absent or not an object. The
        // game id below is read from the channels object itself, not from the active channel.
        channel = channels.getJSONObject(sdkUsing);

        //反射获取渠道
        plugInClassName = JsonUtil.getString(channel, "package");

        //游戏id
        DallaliaSDKManager.getInstance().getAppInfo().setAppGameId(JsonUtil.getInt(channels, "gameid"));
        //获取分组Id
        DallaliaSDKManager.getInstance().getAppInfo().setGroupId(JsonUtil.getInt(sdkConfig, "groupid"));

        DallaliaSDKManager.getInstance().getAppInfo().setGameActivity(JsonUtil.getString(sdkConfig, "gameactivity"));

        // osnames is optional and only applied when reallyHas reports it; the other AppInfo fields
        // above are read unconditionally.
        if (JsonUtil.reallyHas(sdkConfig, "osnames")) {
            DallaliaSDKManager.getInstance().getAppInfo().setOsName(JsonUtil.getInt(sdkConfig, "osnames"));
        }

        payProxy = JsonUtil.optString(channel, "payproxyname");

        // payparams is optional; when absent, payParams stays null, so callers of getPayParams
        // must handle null.
        JSONObject payParamsObj = JsonUtil.optObject(channel, "payparams");
        if(payParamsObj != null) {
            payParams = JsonUtil.jsonObjectToMap(payParamsObj);
        }
    }

    public int getEnvironment() {
        return this.environmentType;
    }

    public String getSdkUsing() { return this.sdkUsing; }

    public String getPayProxy() { return this.payProxy; }

    public String getPlugInClassName() { return plugInClassName; }

    public Map<String, Object> getPayParams() { return this.payParams; }

    public boolean isDev() { return this.isDev; }

    public JSONObject getChannelInfo() {return channel;}

    /**
     * Accepts a flag stored as a string, integer or boolean: the strings "true" (any case) or "1",
     * the integer 1, or boolean true give true, and any other value or type gives false. A null
     * object or a missing key throws JSONException, which makes loadConfiguration fail.
     */
    private boolean extractBooleanValueForDebug(JSONObject json, String name) throws JSONException {
        boolean _result = false;
        if (json == null) {
            throw new JSONException("missing " + name);
        }
        if(!json.has(name)){
            throw new JSONException("missing " + name);
        } else {
            Object tmp = json.get(name);
            if (tmp instanceof String) {
                String stringValue = json.optString(name, "false");
                if (stringValue.toLowerCase().compareTo("true") == 0)
                    _result = true;
                else if (stringValue.toLowerCase().compareTo("1") == 0)
                    _result = true;
                else
                    _result = false;
            } else if (tmp instanceof Integer) {
                int tmpInt = json.optInt(name, 0);
                _result = tmpInt == 1 ? true : false;
            } else if (tmp instanceof Boolean) {
                _result = json.optBoolean(name, false);
            } else {
                _result = false;
            }
        }
        return _result;
    }

}
