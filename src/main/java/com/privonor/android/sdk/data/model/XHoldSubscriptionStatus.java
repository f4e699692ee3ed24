package com.privonor.android.sdk.data.model;

import org.json.JSONObject;

/**
 * The API's answer to a change of a subscription (unhold, unlink): the new state, or null and an
 * error message.
 */
public class XHoldSubscriptionStatus {
    private final JSONObject mJson;

    public XHoldSubscriptionStatus(JSONObject json) {
        mJson = json;
    }

    public String getStatus() {
        return mJson.isNull("status") ? null : mJson.optString("status");
    }

    public String getErrorMsg() {
        return mJson.optString("error_msg");
    }
}
