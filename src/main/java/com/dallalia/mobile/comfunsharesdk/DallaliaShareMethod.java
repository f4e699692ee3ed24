/*
 * Base class for share backends. The share SDK creates each backend by reflection, calls init with
 * a context, and then sends every share and invite request to each one. Backends ignore platforms
 * they do not handle.
 */
package com.dallalia.mobile.comfunsharesdk;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public abstract class DallaliaShareMethod {
    protected Context mContext = null;

    public void init(Context context) {
        mContext = context;
    }

    /**
     * Returns an empty string when the key is absent, when the value is null (toString throws and
     * the exception is caught), or when toString fails.
     */
    public String safeGetString(HashMap<Object, Object> paramsMap, String tag) {
        if (paramsMap.containsKey(tag)) {
            try {
                return paramsMap.get(tag).toString();
            } catch (Exception e) {
                return "";
            }
        }
        return "";
    }

    public abstract void shareByPlatform(int platform, HashMap<Object, Object> paramsMap, DallaliaShareListener shareListener);

    /**
     * Default no-op; only the Facebook backend overrides it, so invite requests to other backends
     * do nothing.
     */
    public void inviteByFacebook(HashMap<Object, Object> paramsMap, DallaliaInviteListener inviteListener) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){}
}
