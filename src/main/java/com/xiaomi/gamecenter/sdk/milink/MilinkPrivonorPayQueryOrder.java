/*
 * Assembles the order query request for "order.gj.queryOrder" from the shared BaseReq header and
 * the order id, storing it in the inherited requestMessage. parseResponse decodes the reply and
 * copies its base code into resultCode.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

public class MilinkPrivonorPayQueryOrder extends MilinkBaseRequest {


    public MilinkPrivonorPayQueryOrder(Context context, String uid, String openId, String appId, String merchantOrderId) {
        super(context, "order.gj.queryOrder");

        OrderProto.QueryOrderReq.Builder builder = OrderProto.QueryOrderReq.newBuilder();
        OrderProto.BaseReq baseReq = MilinkPrivonorPayBase.buildBaseReq(context, uid, openId, appId);
        builder.setBaseReq(baseReq);

        // merchantOrderId is sent in the orderId field, and it is left unset when null or empty.
        if (!TextUtils.isEmpty(merchantOrderId))
            builder.setOrderId(merchantOrderId);


        super.requestMessage = builder.build();


    }

    @Override
    public final GeneratedMessage parseResponse(byte[] data) throws InvalidProtocolBufferException {
        OrderProto.QueryOrderRsp rsp = OrderProto.QueryOrderRsp.parseFrom(data);
        if (rsp != null && rsp.getBaseResp() != null) {
            resultCode = rsp.getBaseResp().getCode();
        }
        return rsp;
    }

}
