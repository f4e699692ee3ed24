package com.privonor.android.sdk.data.model.directpayment;

import com.privonor.android.sdk.api.model.checkout.XStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One answer of the direct-payment API: either the payment's status, or a form step with its
 * errors, info, checkout text, summary, elements, instruction and action. The texts it lacks are
 * null.
 */
public class XDirectPayment {
    private final JSONObject mJson;

    public XDirectPayment(JSONObject json) {
        mJson = json;
    }

    public XStatus getStatus() {
        JSONObject status = mJson.optJSONObject("status");
        return status == null ? null : new XStatus(status);
    }

    public List<XError> getErrors() {
        List<XError> errors = new ArrayList<>();
        JSONArray array = mJson.optJSONArray("errors");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject error = array.optJSONObject(i);
            errors.add(new XError(error.optString("code"), error.optString("message")));
        }
        return errors;
    }

    public List<XInfo> getInfo() {
        List<XInfo> infos = new ArrayList<>();
        JSONArray array = mJson.optJSONArray("info");
        for (int i = 0; array != null && i < array.length(); i++) {
            infos.add(new XInfo(array.optJSONObject(i).optString("message")));
        }
        return infos;
    }

    public String getCheckout() {
        return mJson.optString("checkout", null);
    }

    public XSummary getSummary() {
        JSONObject summary = mJson.optJSONObject("summary");
        return summary == null ? null : new XSummary(summary);
    }

    /**
     * The elements by name, in the API's order.
     */
    public Map<String, XFormElement> getForm() {
        Map<String, XFormElement> form = new LinkedHashMap<>();
        JSONArray array = mJson.optJSONArray("form");
        for (int i = 0; array != null && i < array.length(); i++) {
            XFormElement element = new XFormElement(array.optJSONObject(i));
            form.put(element.getName(), element);
        }
        return form;
    }

    /**
     * Whether the elements are the card fields, shown in the credit-card form.
     */
    public boolean isCreditCard() {
        return mJson.optBoolean("credit_card");
    }

    public String getInstruction() {
        return mJson.optString("instruction", null);
    }

    /**
     * The action button's text, or null for no button.
     */
    public String getAction() {
        return mJson.optString("action", null);
    }
}
