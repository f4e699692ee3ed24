package com.xiaomi.gamecenter.sdk.protocol;

import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.PackageInfoHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The record of the last login of an account type, saved as the JSON the login builds (uid,
 * session, key, akey, mid, t, openId).
 */
public class ServiceToken {
    private JSONObject json;

    private ServiceToken(JSONObject json) {
        this.json = json;
    }

    public static ServiceToken load(AccountType type) {
        String saved = PackageInfoHelper.getPreferences().getString("serviceToken_" + type.name(), null);
        try {
            return saved == null ? null : new ServiceToken(new JSONObject(saved));
        } catch (JSONException e) {
            return null;
        }
    }

    public static void save(String json, AccountType type) {
        PackageInfoHelper.getPreferences().edit().putString("serviceToken_" + type.name(), json).apply();
    }

    public static void clear(AccountType type) {
        PackageInfoHelper.getPreferences().edit().remove("serviceToken_" + type.name()).apply();
    }

    /** The account's uid, -1 for a visitor. */
    public String getUid() {
        return json.optString("uid");
    }

    public String getOpenId() {
        return json.optString("openId");
    }
}
