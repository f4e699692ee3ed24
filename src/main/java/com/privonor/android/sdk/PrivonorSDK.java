package com.privonor.android.sdk;

import android.app.Activity;
import android.content.Intent;

import com.privonor.android.sdk.data.source.PrivonorRepository;
import com.privonor.android.sdk.directpayment.DirectPaymentActivity;

/**
 * Entry point of the Privonor SDK for the app.
 */
public class PrivonorSDK {

    /**
     * Request code the payment form is started with.
     */
    public static final int REQUEST_CODE = 9875;

    /**
     * Opens the payment form of a payment token, started for result with REQUEST_CODE. The result
     * Intent holds the long extra "payment_result", a PrivonorObject key: an XStatus with
     * RESULT_OK, an api.model.XError otherwise. The token also becomes the user's key to the
     * profile. The callers pass false as the flag; nothing here reads it.
     */
    public static void createPaymentForm(Activity activity, String token, boolean flag) {
        PrivonorRepository.setToken(token);
        Intent intent = new Intent(activity, DirectPaymentActivity.class);
        intent.putExtra(DirectPaymentActivity.EXTRA_TOKEN, token);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
