/*
 * Assembles the create-order request under the command "order.gj.createOrder". It holds the shared
 * BaseReq header plus product, quantity, fee, order id, user info, one payment method and a
 * display name. The built message goes into the inherited requestMessage, and parseResponse
 * decodes the reply and copies its base code into resultCode.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

public class MilinkPrivonorPayCreateOrder extends MilinkBaseRequest {


    private static final String TAG = "MilinkPrivonorPayCreateOrder";

    public MilinkPrivonorPayCreateOrder(Context context, String uid, String productCode, String openId, String appId, String quantity, String feeValue, String cpOrderId, String cpUserInfo, String paymentMethod, String displayName) {
        super(context, "order.gj.createOrder");

        OrderProto.CreateOrderReq.Builder builder = OrderProto.CreateOrderReq.newBuilder();
        OrderProto.BaseReq baseReq = MilinkPrivonorPayBase.buildBaseReq(context, uid, openId, appId);
        builder.setBaseReq(baseReq);

        // Each optional field is set only when non-empty, so absent values stay unset in the
        // message; quantity and fee travel as strings.
        if (!TextUtils.isEmpty(productCode))
            builder.setProductCode(productCode);

        if (!TextUtils.isEmpty(quantity))
            builder.setQuantity(quantity);

        if (!TextUtils.isEmpty(feeValue))
            builder.setFeeValue(feeValue);

        if (!TextUtils.isEmpty(cpOrderId))
            builder.setCpOrderId(cpOrderId);

        if (!TextUtils.isEmpty(cpUserInfo))
            builder.setCpUserInfo(cpUserInfo);

        // paymentMethod becomes the single entry of the repeated payment list.
        if (!TextUtils.isEmpty(paymentMethod))
            builder.addPaymentList(paymentMethod);

        if (!TextUtils.isEmpty(displayName))
            builder.setDisplayName(displayName);

        super.requestMessage = builder.build();


    }

    @Override
    public final GeneratedMessage parseResponse(byte[] data) throws InvalidProtocolBufferException {
        OrderProto.CreateOrderRsp rsp = OrderProto.CreateOrderRsp.parseFrom(data);
        if (rsp != null && rsp.getBaseResp() != null) {
            resultCode = rsp.getBaseResp().getCode();
        }
        return rsp;
    }

}
