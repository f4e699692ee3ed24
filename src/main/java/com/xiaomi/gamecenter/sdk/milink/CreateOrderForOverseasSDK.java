/*
 * Creates a payment order on a worker thread that the constructor starts. It passes the product,
 * quantity, fee, order id, user info and display name from buyInfo, plus the chosen payment
 * method, to OverSeasPrivonorPayUtils.createOrder. The reply is logged and then routed to the
 * listener: onCreateOrderComplete with the full response, or onCreateOrderError with a code and
 * its localized message.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiXsollaBuyInfo;
import com.xiaomi.gamecenter.sdk.language.LanguageFactory;
import com.xiaomi.gamecenter.sdk.ui.OnCreateOrderProcessListener;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

public class CreateOrderForOverseasSDK implements Runnable {


    private Context context;
    private OnCreateOrderProcessListener listener;
    private String paymentMethod;
    private String openId;
    private String appId;
    private String uid;
    private MiXsollaBuyInfo buyInfo;

    /**
     * buyInfo must be non-null, since run() reads it without a check; all fields are set before
     * the thread starts.
     */
    public CreateOrderForOverseasSDK(Context context, OnCreateOrderProcessListener listener, String paymentMethod, MiXsollaBuyInfo buyInfo, String uid, String openId, String appId) {
        this.context = context;
        this.listener = listener;
        this.paymentMethod = paymentMethod;
        this.buyInfo = buyInfo;
        this.uid = uid;
        this.openId = openId;
        this.appId = appId;
        new Thread(this).start();
    }

    @Override
    public void run() {
        OrderProto.CreateOrderRsp orderRsp = OverSeasPrivonorPayUtils.createOrder(context, uid, buyInfo.getProductCode(), openId, appId, buyInfo.getQuantity(), buyInfo.getFeeValue(), buyInfo.getCpOrderId(), buyInfo.getCpUserInfo(), paymentMethod,buyInfo.getDisplayName());

        Log.i("MilinkPrivonorPayAAA : ", " , create order code == " + (orderRsp != null && orderRsp.getBaseResp() != null ? orderRsp.getBaseResp().getCode() : "null"));
        Log.i("MilinkPrivonorPayAAA : ", " , create order rsp == " + (orderRsp == null ? "null" : orderRsp.toString()));

        if (orderRsp == null) {
            listener.onCreateOrderError(LanguageFactory.getMessage(context, 3001), 3001);
            return;
        }
        // Both 0 and 200 count as success. Example: code 200 completes the order, while code 500
        // becomes onCreateOrderError(message for 500, 500).
        if (orderRsp.getBaseResp().getCode() != 0 && 200 != orderRsp.getBaseResp().getCode()) {
            listener.onCreateOrderError(LanguageFactory.getMessage(context, orderRsp.getBaseResp().getCode()), orderRsp.getBaseResp().getCode());
            return;
        }
        listener.onCreateOrderComplete(orderRsp);
    }
}
