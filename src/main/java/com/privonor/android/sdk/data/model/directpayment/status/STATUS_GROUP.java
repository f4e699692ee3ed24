package com.privonor.android.sdk.data.model.directpayment.status;

/**
 * How a payment stands: paid, failed, or still waiting for the payment.
 */
public enum STATUS_GROUP {
    DONE, TROUBLED, WAITING
}
