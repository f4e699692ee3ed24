package com.privonor.android.sdk.data.model.directpayment;

import com.privonor.android.sdk.data.model.utils.XUtils;

import org.json.JSONObject;

import java.util.List;

/**
 * One field of a payment form as the API describes it. Its input is submitted under its name.
 */
public class XFormElement {
    private final JSONObject mJson;

    public XFormElement(JSONObject json) {
        mJson = json;
    }

    public String getName() {
        return mJson.optString("name");
    }

    public ELEMENT_TYPE getType() {
        return ELEMENT_TYPE.valueOf(mJson.optString("type"));
    }

    /**
     * The field's label; it may hold HTML.
     */
    public String getTitle() {
        return mJson.optString("title");
    }

    public String getExample() {
        return mJson.optString("example");
    }

    public String getValue() {
        return mJson.optString("value");
    }

    public String getText1() {
        return mJson.optString("text1");
    }

    public String getText2() {
        return mJson.optString("text2");
    }

    public List<String> getOptions() {
        return XUtils.strings(mJson.optJSONArray("options"));
    }

    public boolean isVisible() {
        return mJson.optBoolean("visible", true);
    }
}
