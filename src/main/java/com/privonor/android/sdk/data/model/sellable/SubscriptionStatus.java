package com.privonor.android.sdk.data.model.sellable;

/**
 * The state of a user's subscription: renewing, ending at the next charge date, or on hold.
 */
public enum SubscriptionStatus {
    ACTIVE, NON_RENEWING, FREEZE
}
