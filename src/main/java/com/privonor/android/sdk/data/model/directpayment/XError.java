package com.privonor.android.sdk.data.model.directpayment;

/**
 * An error the API reports on a payment step.
 */
public class XError {
    private final String mCode;
    private final String mMessage;

    public XError(String code, String message) {
        mCode = code;
        mMessage = message;
    }

    public String getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
