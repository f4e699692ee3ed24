package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.GeneratedMessage;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

/**
 * Synchronous wrappers around the Milink order requests. Each call blocks in sendRequest, so it
 * must run off the main thread, as the Runnable classes in this package do.
 */
public class OverSeasPrivonorPayUtils {


    public static OrderProto.CreateOrderRsp createOrder (Context ct, String mAppId, String mAppKey, String mSessionId,
                                                         String payment, String orderId, String amount, String displayInfo,
                                                         String business, String serverName, String uid){
        MilinkPrivonorPayCreateOrder createOrderReq = new MilinkPrivonorPayCreateOrder(ct, mAppId, mAppKey, mSessionId,
                payment, orderId, amount, displayInfo, business, serverName, uid);
        GeneratedMessage rsp = createOrderReq.sendRequest();
        // A null response is passed through as null, and callers treat it as a failed request.
        if (rsp == null) {
            return null;
        }
        return (OrderProto.CreateOrderRsp) rsp;
    }

    public static OrderProto.CreateTradeRsp createTrade(Context ct,
                                                        String mAppId, String mAppKey,
                                                        String mSessionId, String payment, String orderId, String amount, String displayInfo) {

        MilinkPrivonorPayTransactionData createTradeReq = new MilinkPrivonorPayTransactionData(ct, mAppId,
                mAppKey, mSessionId, payment, orderId, amount, displayInfo);
        Log.i("MilinkPrivonorPayAAA : ", " , CreateTradeRsp before req ");
        GeneratedMessage rsp = createTradeReq.sendRequest();
        Log.i("MilinkPrivonorPayAAA : ", " , CreateTradeRsp after req ");
        // Same rule as createOrder: no response means null.
        if (rsp == null) {
            return null;
        }
        // This cast matches parseResponse in MilinkPrivonorPayTransactionData, which always returns
        // a CreateTradeRsp.
        return (OrderProto.CreateTradeRsp) rsp;
    }

    public static OrderProto.QueryOrderRsp queryOrder(Context ct,
                                                      String mAppId,
                                                      String mAppKey,
                                                      String mSessionId,
                                                      String mExtOrderId) {
        MilinkPrivonorPayQueryOrder req = new MilinkPrivonorPayQueryOrder(ct, mAppId,
                    mAppKey, mSessionId, mExtOrderId);
        GeneratedMessage rsp = req.sendRequest();
        if (rsp == null) {
            return null;
        }
        return (OrderProto.QueryOrderRsp) rsp;
    }

}
