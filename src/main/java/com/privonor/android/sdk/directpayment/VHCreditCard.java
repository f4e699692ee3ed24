package com.privonor.android.sdk.directpayment;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.privonor.android.sdk.R;
import com.privonor.android.sdk.data.model.directpayment.XFormElement;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds the credit-card form to the card elements of a step, and submits what the user typed under
 * the same "xps_" keys as the element list.
 */
class VHCreditCard implements IFormController {
    private final Map<String, EditText> mFields = new LinkedHashMap<>();

    VHCreditCard(View view) {
        mFields.put("card_number", (EditText) view.findViewById(R.id.cardNumber));
        mFields.put("card_holder", (EditText) view.findViewById(R.id.cardHolder));
        mFields.put("card_expiry", (EditText) view.findViewById(R.id.cardExpiry));
        mFields.put("card_cvv", (EditText) view.findViewById(R.id.cardCvv));
    }

    /**
     * The fields the step has no element for are hidden and not submitted.
     */
    void setupData(Context context, Map<String, XFormElement> elements, Map<String, String> translations) {
        for (Map.Entry<String, EditText> field : mFields.entrySet()) {
            XFormElement element = elements.get(field.getKey());
            EditText editText = field.getValue();
            editText.setVisibility(element == null ? View.GONE : View.VISIBLE);
            if (element != null) {
                editText.setHint(element.getTitle());
                editText.setText(element.getValue());
            }
        }
    }

    @Override
    public Map<String, Object> getInputs() {
        Map<String, Object> inputs = new HashMap<>();
        for (Map.Entry<String, EditText> field : mFields.entrySet()) {
            if (field.getValue().getVisibility() == View.VISIBLE) {
                inputs.put("xps_" + field.getKey(), field.getValue().getText().toString());
            }
        }
        return inputs;
    }

    /**
     * Like the element list, the card form leaves checking the inputs to the API.
     */
    @Override
    public String validate() {
        return null;
    }
}
