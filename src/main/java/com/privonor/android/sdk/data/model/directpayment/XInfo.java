package com.privonor.android.sdk.data.model.directpayment;

/**
 * A notice the API shows on a payment step.
 */
public class XInfo {
    private final String mMessage;

    public XInfo(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
