package com.privonor.android.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.privonor.android.sdk.PrivonorObject;
import com.privonor.android.sdk.api.model.XError;
import com.privonor.android.sdk.api.model.checkout.XStatus;
import com.privonor.android.sdk.directpayment.DirectPaymentActivity;
import com.privonor.android.sdk.profile.managesubscriptions.subscriptiondetails.SubscriptionDetailsActivity;

/**
 * Ends the payment form with its result, and opens the SDK's screens.
 */
public class IntentHelper {

    /**
     * The result Intent's long extra: the PrivonorObject key of the XStatus or XError.
     */
    public static final String EXTRA_PAYMENT_RESULT = "payment_result";

    /**
     * Ends the payment form as paid, handing back its status.
     */
    public static void accountDone(Context context) {
        DirectPaymentActivity activity = (DirectPaymentActivity) context;
        finish(activity, Activity.RESULT_OK, activity.getStatus());
    }

    /**
     * Ends the payment form unpaid; the error tells the status the payment ended with.
     */
    public static void accountCanceled(Context context) {
        DirectPaymentActivity activity = (DirectPaymentActivity) context;
        XStatus status = activity.getStatus();
        finish(activity, Activity.RESULT_CANCELED, new XError(status.getStatusClass(), status.getTitle()));
    }

    public static void accountCanceledByUser(Context context) {
        finish((Activity) context, Activity.RESULT_CANCELED, new XError("CANCEL_USER", "The user canceled the payment"));
    }

    public static void openUserSubscriptionDetails(Activity activity, long subscriptionId) {
        Intent intent = new Intent(activity, SubscriptionDetailsActivity.class);
        intent.putExtra(SubscriptionDetailsActivity.EXTRA_SUBSCRIPTION_ID, subscriptionId);
        activity.startActivity(intent);
    }

    private static void finish(Activity activity, int resultCode, Object result) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PAYMENT_RESULT, PrivonorObject.registerObject(result));
        activity.setResult(resultCode, data);
        activity.finish();
    }
}
