package com.privonor.android.sdk.data.model.directpayment.status;

/**
 * How a payment flow ends: paid, canceled, canceled by the user, or not ended yet.
 */
public enum STATUS_CLASS {
    DONE, CANCEL, CANCEL_USER, IN_PROGRESS
}
