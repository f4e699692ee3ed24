package com.xiaomi.gamecenter.sdk.ui;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

/**
 * What the query-order request reports to the pay layout: the order's status, or an error and
 * its code.
 */
public interface OnQueryOrderProcessListener {
    void onQueryOrderComplete(OrderProto.QueryOrderRsp queryOrderRsp);

    void onQueryOrderError(String errorMsg, int errorCode);
}
