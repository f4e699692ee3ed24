/*
 * Creates a payment trade for an existing order on a new thread and reports the result to a
 * listener. The constructor stores the user, app and payment fields and starts the thread, so
 * constructing the object starts the request. run calls OverSeasPrivonorPayUtils.createTrade, logs
 * the code and full response, then calls exactly one listener method: an error for a null reply or
 * a failing code, otherwise onTransactionDataComplete. Listener callbacks run on the worker
 * thread.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.language.LanguageFactory;
import com.xiaomi.gamecenter.sdk.ui.OnTransactionDataProcessListener;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

public class TransactionDataForOverseasSDK implements Runnable{

    private OnTransactionDataProcessListener transactionDataProcessListener;
    private Context context;
    private String uid;
    private String openId;
    private String appId;
    private String payment;
    private String orderId;
    private String amount;
    private String displayName;


    public TransactionDataForOverseasSDK(Context context,
                             OnTransactionDataProcessListener transactionDataProcessListener,
                             String uid,
                            String openId,
                            String appId,
                            String payment,
                            String orderId,
                            String amount,
                            String displayName) {
        this.context = context;
        this.transactionDataProcessListener = transactionDataProcessListener;
        this.uid = uid;
        this.openId = openId;
        this.appId = appId;
        this.payment = payment;
        this.orderId = orderId;
        this.amount = amount;
        this.displayName = displayName;

        // The thread starts last, so run never sees a field that is still unassigned.
        new Thread(this).start();
    }
    @Override
    public void run() {
        // Empty or null payment, orderId, amount or displayName are left out of the request by
        // MilinkPrivonorPayTransactionData.
        OrderProto.CreateTradeRsp orderRsp = OverSeasPrivonorPayUtils.createTrade(context, uid, openId, appId, payment, orderId, amount, displayName);
        Log.i("MilinkPrivonorPayAAA : ", " , create trade code == " + (orderRsp == null || orderRsp.getBaseResp() == null ? "null" : orderRsp.getBaseResp().getCode()));
        Log.i("MilinkPrivonorPayAAA : ", " , create trade rsp == " + (orderRsp == null ? "null" : orderRsp.toString()));
        // No response at all is reported with the local code 3002 and the localized text for it.
        if (orderRsp == null) {
            transactionDataProcessListener.onTransactionDataError(LanguageFactory.getString(context, 3002), 3002);
            return;
        } else if ((orderRsp.getBaseResp().getCode() != 0) && (200 != orderRsp.getBaseResp().getCode())) {
            transactionDataProcessListener.onTransactionDataError(
                    LanguageFactory.getString(context, orderRsp.getBaseResp().getCode()), orderRsp.getBaseResp().getCode());
            return;
        } else {
            transactionDataProcessListener.onTransactionDataComplete(orderRsp);
        }
    }
}
