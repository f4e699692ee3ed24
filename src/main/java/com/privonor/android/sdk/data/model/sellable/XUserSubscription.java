package com.privonor.android.sdk.data.model.sellable;

import org.json.JSONObject;

/**
 * One row of the user's subscriptions list.
 */
public class XUserSubscription {
    private final JSONObject mJson;

    public XUserSubscription(JSONObject json) {
        mJson = json;
    }

    public long getId() {
        return mJson.optLong("id");
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public SubscriptionStatus getStatus() {
        return SubscriptionStatus.valueOf(mJson.optString("status"));
    }

    /**
     * The next charge date; for a subscription on hold, the date the hold ends.
     */
    public String getNextCharge() {
        return mJson.optString("next_charge");
    }

    public String getPaymentMethod() {
        return mJson.optString("payment_method");
    }
}
