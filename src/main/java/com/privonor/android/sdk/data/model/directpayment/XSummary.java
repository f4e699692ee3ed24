package com.privonor.android.sdk.data.model.directpayment;

import com.privonor.android.sdk.data.model.utils.XUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * What is bought: one row (item, amount) per purchased item, and the total.
 */
public class XSummary {
    private final JSONObject mJson;

    public XSummary(JSONObject json) {
        mJson = json;
    }

    public List<String[]> getLines() {
        return XUtils.rows(mJson.optJSONArray("lines"));
    }

    public String getTotal() {
        return mJson.optString("total");
    }
}
