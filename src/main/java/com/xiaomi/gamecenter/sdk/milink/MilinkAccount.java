/*
 * Saves and reloads the uuid and service token of an account login in shared preferences, under
 * keys ending in the account type's enum name (type X uses milinkUuid_X and milinkToken_X). load
 * returns null when no token was saved for that type.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.utils.AccountType;
import com.xiaomi.gamecenter.sdk.utils.PackageInfoHelper;

import org.xiaomi.gamecenter.milink.msg.AccountProto;

/**
 * The uuid and service token of the last account login, kept per account type.
 */
public class MilinkAccount {
    private long uuid;
    private String serviceToken;

    private MilinkAccount(long uuid, String serviceToken) {
        this.uuid = uuid;
        this.serviceToken = serviceToken;
    }

    public static MilinkAccount load(AccountType type) {
        SharedPreferences preferences = PackageInfoHelper.getPreferences();
        String serviceToken = preferences.getString("milinkToken_" + type.name(), null);
        if (serviceToken == null) {
            return null;
        }
        // Both keys are written in one edit, so a saved token normally has its uuid. -1 is
        // returned only if the uuid key is absent.
        return new MilinkAccount(preferences.getLong("milinkUuid_" + type.name(), -1L), serviceToken);
    }

    public static void save(AccountProto.LoginRsp rsp, AccountType type) {
        PackageInfoHelper.getPreferences().edit()
                .putLong("milinkUuid_" + type.name(), rsp.getUuid())
                .putString("milinkToken_" + type.name(), rsp.getServiceToken())
                .apply();
    }

    public long getUuid() {
        return uuid;
    }

    public String getServiceToken() {
        return serviceToken;
    }
}
