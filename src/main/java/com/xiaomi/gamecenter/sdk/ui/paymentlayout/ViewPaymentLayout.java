/*
 * Runs one payment in a transparent layout that shows only a progress dialog. The constructor
 * reads buyInfo, uid, openId and appId from the action bundle and sends the create-order request.
 * Three listeners post each step's result to handler, and MessageHandler chains the steps on the
 * main looper: it starts the trade through startTransaction, then opens the payment form.
 * onPaymentResult takes the form's outcome and sends the order query, and showResult ends the
 * layout with a code and an errorMsg bundle. release drops pending messages and nulls handler, so
 * results that arrive later are discarded by the listeners.
 */
package com.xiaomi.gamecenter.sdk.ui.paymentlayout;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.xiaomi.gamecenter.sdk.entry.MiXsollaBuyInfo;
import com.xiaomi.gamecenter.sdk.language.LanguageFactory;
import com.xiaomi.gamecenter.sdk.milink.CreateOrderForOverseasSDK;
import com.xiaomi.gamecenter.sdk.milink.QueryOrderForOverSeaSDK;
import com.xiaomi.gamecenter.sdk.milink.TransactionDataForOverseasSDK;
import com.xiaomi.gamecenter.sdk.ui.ActionTransfer;
import com.xiaomi.gamecenter.sdk.ui.MiLayout;
import com.xiaomi.gamecenter.sdk.ui.MiProgressDialog;
import com.xiaomi.gamecenter.sdk.ui.OnCreateOrderProcessListener;
import com.xiaomi.gamecenter.sdk.ui.OnQueryOrderProcessListener;
import com.xiaomi.gamecenter.sdk.ui.OnTransactionDataProcessListener;
import com.privonor.android.sdk.PrivonorObject;
import com.privonor.android.sdk.PrivonorSDK;
import com.privonor.android.sdk.api.model.XError;
import com.privonor.android.sdk.api.model.checkout.XStatus;

/**
 * Runs one Privonor purchase: create an order, fetch a payment token, open the Privonor form, then
 * query the order and close with a result code.
 */
public class ViewPaymentLayout extends MiLayout {

    /**
     * showProgress creates it only while this is null; dismissProgress nulls it only after
     * dismissing a showing dialog.
     */
    private ProgressDialog progressDialog;
    MiXsollaBuyInfo buyInfo;
    Activity activity;
    String uid;
    String openId;
    String appId;
    /**
     * Set by MessageHandler from the create-order response, then read for the trade and for the
     * order query.
     */
    String orderId;
    String token;



    /**
     * Nullable after release; the listeners read it at each callback rather than keeping their own
     * copy.
     */
    Handler handler = new MessageHandler(this,Looper.getMainLooper());
    /**
     * Field initializers run before the constructor body, so the handler and listeners exist
     * before the first request is sent.
     */
    private OnCreateOrderProcessListener createOrderListener = new CreateOrderListener(this);
    private OnTransactionDataProcessListener transactionListener = new TransactionListener(this);
    private OnQueryOrderProcessListener queryOrderListener = new QueryOrderListener(this);

    public ViewPaymentLayout(Context context, Intent intent) {
        super(context, intent);

        // Without an action there is no purchase data, so the layout ends at once with 3006 and
        // returns before any request.
        ActionTransfer.DataAction action  = getDataAction();
        Log.i("MilinkPrivonorPayAAA : ", " , action == null ? " + ((action == null) ? "null" : "not null"));
        if (action == null) {
            setActionResult(ActionTransfer.ActionResult.ACTION_OK, 3006, makeErrorBundle(LanguageFactory.getText(getContext(), 3006)));
            closeLayout(getContext());
            return;
        }
        Bundle b = action.data;
        // The purchase details sit in a nested Bundle under "buyInfo".
        buyInfo = MiXsollaBuyInfo.createFromBundle((Bundle) b.get("buyInfo"));
        uid = b.getString("uid");
        openId = b.getString("openId");
        appId = b.getString("appId");
        Log.i("MilinkPrivonorPayAAA : ", " , uid = " + uid);


        showProgress(LanguageFactory.getText(getContext(), 3101));

        // The cast throws if the context is not an Activity; this activity is later used for every
        // request, the form and the text lookups.
        activity = (Activity) context;
        // The result arrives through createOrderListener as 100012 or 100011.
        new CreateOrderForOverseasSDK(activity, createOrderListener, "[\"Xsolla\"]", buyInfo, uid, openId, appId);

    }

    @Override
    protected final void hideContent() {
        headerView.setVisibility(View.GONE);
    }

    @Override
    protected final View createContentView() {
        LinearLayout v = new LinearLayout(getContext());
        v.setBackgroundColor(Color.TRANSPARENT);
        return v;
    }

    @Override
    protected final void onStart() {

    }

    @Override
    protected final void release() {
        // A null token makes removeCallbacksAndMessages clear every pending message; nulling the
        // field then makes the listeners drop late results.
        dismissProgress();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public final void onPause() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key is reported as unhandled.
        return false;
    }

    void showResult(int actionCode,String errorMsg){
        // Success and failure are both reported as ACTION_OK; only the code and errorMsg tell them
        // apart.
        setActionResult(ActionTransfer.ActionResult.ACTION_OK, actionCode, makeErrorBundle(errorMsg));
        closeLayout(getContext());
    }

    private static Bundle makeErrorBundle(String errMsg) {
        Bundle b = new Bundle();
        b.putString("errorMsg", errMsg);
        return b;
    }

    final void dismissProgress(){
        // A failing dismiss is printed, not thrown.
        try {
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void onPaymentResult(int requestCode,int resultCode,Intent data){
        // Cleared before any branch, because each branch either ends the layout or shows a new
        // dialog.
        dismissProgress();
        switch (requestCode){
            case PrivonorSDK.REQUEST_CODE:

                // With no data the form gave no outcome, which ends the purchase as the form's
                // error does.
                if(data != null){
                    // The extras carry a long key under "payment_result" that looks up the
                    // registered result object: an XStatus on RESULT_OK, an XError otherwise.
                    long key = data.getExtras().getLong("payment_result");

                    if (resultCode == Activity.RESULT_OK) {
                        XStatus status = (XStatus) PrivonorObject.getRegisteredObject(key);
                        Log.i("MilinkPrivonorPayAAA", " , privonor pay success msg =  " + status.toString());
                        // A paid form does not end the layout; the order query decides the final
                        // code through 100032 or 100031.
                        showProgress(LanguageFactory.getText(getContext(), 3103));
                        new QueryOrderForOverSeaSDK(activity, queryOrderListener, uid,openId,appId,orderId);
                    } else {
                        XError error = (XError) PrivonorObject.getRegisteredObject(key);
                        Log.i("MilinkPrivonorPayAAA", " , privonor pay fail msg =  " + error.toString());
                        // Any result other than RESULT_OK ends the purchase with 3014.
                        showResult(3014,LanguageFactory.getText(getContext(), 3014));
                    }
                } else {
                    showResult(3014,LanguageFactory.getText(getContext(), 3014));
                }

                // Other request codes only dismiss the dialog.
                break;
        }
    }

    /**
     * Creates the trade of the order for the payment channel. The outcome arrives as message
     * 100022 or 100021.
     */
    public final void startTransaction(Context context, String uid, String openId, String appId, String payment, String orderId,String amount,String displayName) {
        // Creating the object sends the request; the result comes back through
        // transactionListener.
        new TransactionDataForOverseasSDK(context, transactionListener, uid, openId, appId, payment, orderId,amount,displayName);
    }

    protected final void showProgress(String msg) {
        // While a dialog is held, a new call leaves the dialog and its current text in place.
        if(progressDialog == null) {
            progressDialog = MiProgressDialog.show(getContext(), null, msg);
            // It cannot be cancelled, so it stays up until dismissProgress runs.
            progressDialog.setCancelable(false);
        }
    }
}
