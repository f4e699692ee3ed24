package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppEntry;

/**
 * Keeps the kind of the last login of each game (by its newAppId).
 */
public class PackageInfoHelper {
    private static PackageInfoHelper instance = new PackageInfoHelper();

    public static PackageInfoHelper getInstance() {
        return instance;
    }

    /**
     * The SDK's saved login state.
     */
    public static SharedPreferences getPreferences() {
        return MiCommplatform.getInstance().getApplicationContext()
                .getSharedPreferences("mi_overseas_account", Context.MODE_PRIVATE);
    }

    /**
     * Null when no login of this game was recorded.
     */
    public static AccountType getAccountType(String newAppId) {
        String type = getPreferences().getString("accountType_" + newAppId, null);
        return type == null ? null : AccountType.valueOf(type);
    }

    public void setAccountType(String newAppId, AccountType type) {
        getPreferences().edit().putString("accountType_" + newAppId, type.name()).apply();
    }

    /**
     * Nothing here reads the entry: the layouts keep their own.
     */
    public void initAppEntry(MiAppEntry entry) {
    }
}
