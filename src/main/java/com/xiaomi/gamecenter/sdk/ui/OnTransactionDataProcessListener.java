package com.xiaomi.gamecenter.sdk.ui;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

/**
 * What the create-trade request reports to the pay layout: the trade with its payment token, or
 * an error and its code.
 */
public interface OnTransactionDataProcessListener {
    void onTransactionDataComplete(OrderProto.CreateTradeRsp createTradeRsp);

    void onTransactionDataError(String errorMsg, int errorCode);
}
