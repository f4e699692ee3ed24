/*
 * Static helpers that each build one Milink order request, call sendRequest on it and cast the
 * returned message to the matching response type. When sendRequest returns null, each helper
 * returns null, so every caller must check for null before reading fields. The two background
 * runners call createTrade and queryOrder on their own worker threads and turn a null into a local
 * error code.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.GeneratedMessage;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

public class OverSeasPrivonorPayUtils {


    /**
     * Every argument is passed unchanged to the request constructor. The cast throws
     * ClassCastException if the returned message is of another type.
     */
    public static OrderProto.CreateOrderRsp createOrder (Context ct, String uid, String productCode, String openId,
                                                         String appId, String quantity, String feeValue, String cpOrderId,
                                                         String cpUserInfo, String paymentMethod, String displayName){
        MilinkPrivonorPayCreateOrder createOrderReq = new MilinkPrivonorPayCreateOrder(ct, uid, productCode, openId,
                appId, quantity, feeValue, cpOrderId, cpUserInfo, paymentMethod, displayName);
        GeneratedMessage rsp = createOrderReq.sendRequest();
        if (rsp == null) {
            return null;
        }
        return (OrderProto.CreateOrderRsp) rsp;
    }

    public static OrderProto.CreateTradeRsp createTrade(Context ct,
                                                        String uid, String openId,
                                                        String appId, String payment, String orderId, String amount, String displayName) {

        MilinkPrivonorPayTransactionData createTradeReq = new MilinkPrivonorPayTransactionData(ct, uid,
                openId, appId, payment, orderId, amount, displayName);
        // The paired log lines before and after sendRequest mark where the request starts and ends
        // in the log, which shows how long it took.
        Log.i("MilinkPrivonorPayAAA : ", " , CreateTradeRsp before req ");
        GeneratedMessage rsp = createTradeReq.sendRequest();
        Log.i("MilinkPrivonorPayAAA : ", " , CreateTradeRsp after req ");
        if (rsp == null) {
            return null;
        }
        // This cast matches parseResponse in MilinkPrivonorPayTransactionData, which always returns
        // a CreateTradeRsp.
        return (OrderProto.CreateTradeRsp) rsp;
    }

    /**
     * The value of mExtOrderId is the order id looked up by the query request.
     */
    public static OrderProto.QueryOrderRsp queryOrder(Context ct,
                                                      String uid,
                                                      String openId,
                                                      String appId,
                                                      String mExtOrderId) {
        MilinkPrivonorPayQueryOrder req = new MilinkPrivonorPayQueryOrder(ct, uid,
                    openId, appId, mExtOrderId);
        GeneratedMessage rsp = req.sendRequest();
        if (rsp == null) {
            return null;
        }
        return (OrderProto.QueryOrderRsp) rsp;
    }

}
