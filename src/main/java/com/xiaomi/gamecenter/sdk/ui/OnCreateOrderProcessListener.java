package com.xiaomi.gamecenter.sdk.ui;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

/**
 * What the create-order request reports to the pay layout: the order, or an error and its code.
 */
public interface OnCreateOrderProcessListener {
    void onCreateOrderComplete(OrderProto.CreateOrderRsp createOrderRsp);

    void onCreateOrderError(String errorMsg, int errorCode);
}
