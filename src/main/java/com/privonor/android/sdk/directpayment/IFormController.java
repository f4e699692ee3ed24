package com.privonor.android.sdk.directpayment;

import java.util.Map;

/**
 * The source of a shown form's inputs, each under "xps_" and its element's name.
 */
interface IFormController {
    Map<String, Object> getInputs();

    /**
     * The reason the inputs can't be sent, or null.
     */
    String validate();
}
