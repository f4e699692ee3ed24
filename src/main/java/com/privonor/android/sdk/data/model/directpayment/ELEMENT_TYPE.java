package com.privonor.android.sdk.data.model.directpayment;

/**
 * The kinds of form elements; the API names them by these names.
 */
public enum ELEMENT_TYPE {
    TEXT, SELECT, CHECK, LABEL, TABLE
}
