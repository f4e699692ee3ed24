package com.privonor.android.sdk.api.model.checkout;

import com.privonor.android.sdk.data.model.utils.XUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * The status of a payment as the API gives it: its group and class (the names of STATUS_GROUP and
 * STATUS_CLASS), the texts of the status screen and its detail rows.
 */
public class XStatus {
    private final JSONObject mJson;

    public XStatus(JSONObject json) {
        mJson = json;
    }

    public String getGroup() {
        return mJson.optString("group");
    }

    public String getStatusClass() {
        return mJson.optString("class");
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public String getSubtitle() {
        return mJson.optString("subtitle");
    }

    /**
     * The purchased product, or null.
     */
    public String getProduct() {
        return mJson.optString("product", null);
    }

    public List<String[]> getDetails() {
        return XUtils.rows(mJson.optJSONArray("details"));
    }

    /**
     * The text of the status screen's button, or null for no button.
     */
    public String getButton() {
        return mJson.optString("button", null);
    }

    @Override
    public String toString() {
        return "XStatus" + mJson;
    }
}
