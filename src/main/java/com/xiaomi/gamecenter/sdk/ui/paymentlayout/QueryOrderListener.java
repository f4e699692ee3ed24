package com.xiaomi.gamecenter.sdk.ui.paymentlayout;

import android.os.Handler;
import android.os.Message;

import com.xiaomi.gamecenter.sdk.ui.OnQueryOrderProcessListener;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

/**
 * Forwards order-status results to the layout's handler: 100032 carries the response, 100031
 * carries the code in arg1 and the message in obj. A result after release(), which nulls
 * handler, is dropped.
 */
final class QueryOrderListener implements OnQueryOrderProcessListener {
    final ViewPaymentLayout layout;

    QueryOrderListener(ViewPaymentLayout viewPaymentLayout) {
        layout = viewPaymentLayout;
    }

    @Override
    public final void onQueryOrderComplete(OrderProto.QueryOrderRsp queryOrderRsp) {
        Message msg = Message.obtain();
        msg.what = 100032;
        msg.obj = queryOrderRsp;
        Handler handler = layout.handler;
        if (handler != null) handler.sendMessage(msg);

    }

    @Override
    public final void onQueryOrderError(String errorMsg, int errorCode) {
        Message msg = Message.obtain();
        msg.what = 100031;
        msg.arg1 = errorCode;
        msg.obj = errorMsg;
        Handler handler = layout.handler;
        if (handler != null) handler.sendMessage(msg);
    }
}
