package com.privonor.android.sdk.data.model.sellable;

import com.privonor.android.sdk.data.model.utils.XUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * A subscription with what the user may do with it. The flags the API leaves out are false.
 */
public class XUserSubscriptionDetails {
    private final JSONObject mJson;

    public XUserSubscriptionDetails(JSONObject json) {
        mJson = json;
    }

    public long getId() {
        return mJson.optLong("id");
    }

    public String getIdExternal() {
        return mJson.optString("id_external");
    }

    public SubscriptionStatus getStatus() {
        return SubscriptionStatus.valueOf(mJson.optString("status"));
    }

    /**
     * Rows (label, value) of what the subscription is.
     */
    public List<String[]> getImportantDetails() {
        return XUtils.rows(mJson.optJSONArray("important_details"));
    }

    public String getNextCharge() {
        return mJson.optString("next_charge");
    }

    public boolean isRenewPossible() {
        return mJson.optBoolean("renew_possible");
    }

    public boolean isHoldPossible() {
        return mJson.optBoolean("hold_possible");
    }

    public boolean isCancelAtRenewPossible() {
        return mJson.optBoolean("cancel_at_renew_possible");
    }

    public boolean isCancelPossible() {
        return mJson.optBoolean("cancel_possible");
    }

    public boolean isScheduledHoldExist() {
        return mJson.optBoolean("scheduled_hold");
    }

    public boolean isChangePlanAllowed() {
        return mJson.optBoolean("change_plan_allowed");
    }

    /**
     * Whether a payment account is linked to the subscription.
     */
    public boolean isPaymentMethod() {
        return mJson.has("payment_method");
    }

    public String getPaymentDetails() {
        return mJson.optString("payment_method");
    }
}
