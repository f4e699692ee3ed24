package com.privonor.android.sdk.api.model;

/**
 * Why a payment form ended without a payment, handed back to the form's caller.
 */
public class XError {
    private final String mCode;
    private final String mMessage;

    public XError(String code, String message) {
        mCode = code;
        mMessage = message;
    }

    @Override
    public String toString() {
        return "XError{code=" + mCode + ", message=" + mMessage + "}";
    }
}
