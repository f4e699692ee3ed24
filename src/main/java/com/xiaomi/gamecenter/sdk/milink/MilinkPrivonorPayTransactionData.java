/*
 * Builds the create-trade protobuf request for the "order.gj.createTrade" command and decodes its
 * reply. The constructor adds the shared base request fields, copies each optional string only
 * when it is non-empty, and stores the built message in the inherited requestMessage field.
 * parseResponse decodes the reply bytes and copies the base response code into resultCode before
 * returning the message.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

public class MilinkPrivonorPayTransactionData extends MilinkBaseRequest{

    private static final String TAG = "MilinkPrivonorPayTransactionData";

    public MilinkPrivonorPayTransactionData(Context ct, String uid, String openId,
                                          String appId, String payment,  String orderId, String amount, String displayName) {
        super(ct, "order.gj.createTrade");
        OrderProto.CreateTradeReq.Builder builder = OrderProto.CreateTradeReq
                .newBuilder();
        OrderProto.BaseReq baseReq = MilinkPrivonorPayBase.buildBaseReq(ct, uid, openId, appId);
        builder.setBaseReq(baseReq);
        // Null and empty strings are skipped, so the field stays unset and a null never reaches
        // the protobuf setter, which rejects null.
        if (!TextUtils.isEmpty(payment)) {
            builder.setPayment(payment);
        }
        if (!TextUtils.isEmpty(orderId)) {
            builder.setOrderId(orderId);
        }
        if (!TextUtils.isEmpty(displayName)) {
            builder.setDisplayName(displayName);
        }
        if (!TextUtils.isEmpty(amount)) {
            builder.setAmount(amount);
        }
        super.requestMessage = builder.build();
    }

    @Override
    public final GeneratedMessage parseResponse(byte[] response)
            throws InvalidProtocolBufferException {
        // Malformed bytes throw InvalidProtocolBufferException to the caller instead of producing
        // a partial message.
        OrderProto.CreateTradeRsp rsp = OrderProto.CreateTradeRsp.parseFrom(response);
        if (rsp != null && rsp.getBaseResp() != null) {
            resultCode = rsp.getBaseResp().getCode();
        }
        return rsp;
    }

}
