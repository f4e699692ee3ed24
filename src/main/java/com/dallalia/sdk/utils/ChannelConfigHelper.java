/*
 * Holds one lazily built instance that reads the channel configuration JSON from the SDK manager's
 * configurator and answers lookups against it. The configuration reference is fetched only in the
 * constructor and never refreshed, so the SDK manager and its configurator must be ready before
 * the first getInstance call. Simple keys go through JsonUtil's optional getters, while the user
 * and pay parameter blocks are returned as a URL query, a raw JSONObject or a Map.
 */
package com.dallalia.sdk.utils;

import com.dallalia.sdk.DallaliaSDKManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelConfigHelper {
    private static ChannelConfigHelper channelConfigHelper;
    private JSONObject pluginConfig;

    private ChannelConfigHelper() {
        this.pluginConfig = DallaliaSDKManager.getInstance().getConfigurator().getChannelInfo();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized ChannelConfigHelper getInstance() {
        if (channelConfigHelper == null) {
            channelConfigHelper = new ChannelConfigHelper();
        }
        return channelConfigHelper;
    }

    public String getPluginActivity() {
        return JsonUtil.optString(this.pluginConfig, "pluginActivity");
    }

    public String getUserSDKPackage() {
        return JsonUtil.optString(this.pluginConfig, "package");
    }

    @Deprecated
    public int getPluginGameID() {
        return JsonUtil.optInt(this.pluginConfig, "gameid");
    }

    /**
     * Returns "" when the configuration is null, has no "userparams", or "userparams" is not an
     * object, since getJSONObject then throws JSONException.
     */
    public String getUserParams() {
        if (this.pluginConfig == null) {
            return "";
        }
        try {
            if (this.pluginConfig.has("userparams")) {
                return JsonUtil.convertToUrlQuery(this.pluginConfig.getJSONObject("userparams"));
            }
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getLoginProxyName() {
        return JsonUtil.optString(this.pluginConfig, "loginproxyname");
    }

    public String getPayProxyName() {
        return JsonUtil.optString(this.pluginConfig, "payproxyname");
    }

    /**
     * Returns null rather than throwing when the configuration or "payparams" is missing or
     * "payparams" is not an object.
     */
    public JSONObject getPayParamsHashtable() {
        if (this.pluginConfig == null) {
            return null;
        }
        try {
            if (this.pluginConfig.has("payparams")) {
                return this.pluginConfig.getJSONObject("payparams");
            }
            return null;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Uses the same lookup as getPayParamsHashtable but converts the result through JsonUtil;
     * every failure path returns a new empty HashMap instead of null.
     */
    public Map<String, Object> getPayParams() {
        Map<String, Object> map = new HashMap<>();
        if (this.pluginConfig == null) {
            return map;
        }
        try {
            if (this.pluginConfig.has("payparams")) {
                return JsonUtil.convertToMap(this.pluginConfig.getJSONObject("payparams"));
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
            return map;
        }
    }

    public String getPartnerID() {
        return JsonUtil.optString(this.pluginConfig, "partnerid");
    }

    public String getAppId() {
        return JsonUtil.optString(this.pluginConfig, "appid");
    }

    public String getAppKey() {
        return JsonUtil.optString(this.pluginConfig, "appkey");
    }

    /**
     * The caller's string is used directly as the JSON key of a boolean flag.
     */
    public boolean isSupport(String support) {
        return JsonUtil.optBoolean(this.pluginConfig, support);
    }
}
