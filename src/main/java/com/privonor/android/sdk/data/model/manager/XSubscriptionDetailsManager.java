package com.privonor.android.sdk.data.model.manager;

import com.privonor.android.sdk.data.model.sellable.XUserSubscriptionDetails;
import com.privonor.android.sdk.data.model.utils.XUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The API's answer for a subscription's details screen: the subscription, whether to show its
 * payment account, and its charges.
 */
public class XSubscriptionDetailsManager {
    private final JSONObject mJson;

    public XSubscriptionDetailsManager(JSONObject json) {
        mJson = json;
    }

    public XUserSubscriptionDetails getSubscription() {
        return new XUserSubscriptionDetails(mJson.optJSONObject("subscription"));
    }

    public boolean isShowPayment() {
        return mJson.optBoolean("show_payment");
    }

    /**
     * Rows (date, amount) of the charges.
     */
    public List<String[]> getCharges() {
        return XUtils.rows(mJson.optJSONArray("charges"));
    }

    @Override
    public String toString() {
        return "XSubscriptionDetailsManager" + mJson;
    }
}
