package com.privonor.android.sdk.directpayment;

import android.text.TextWatcher;

/**
 * Watches the text of the form element named mName; subclasses act after each change.
 */
abstract class CustomTextWatcher implements TextWatcher {
    protected String mName;

    CustomTextWatcher(String name) {
        mName = name;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
