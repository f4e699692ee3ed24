package com.xiaomi.gamecenter.sdk.ui.paymentlayout;

import android.os.Handler;
import android.os.Message;

import com.xiaomi.gamecenter.sdk.ui.OnCreateOrderProcessListener;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

/**
 * Forwards create-order results to the layout's handler: 100012 carries the response, 100011
 * carries the code in arg1 and the message in obj. A result after release(), which nulls
 * handler, is dropped.
 */
final class CreateOrderListener implements OnCreateOrderProcessListener {
    final ViewPaymentLayout layout;

    CreateOrderListener(ViewPaymentLayout viewPaymentLayout) {
        layout = viewPaymentLayout;
    }

    @Override
    public final void onCreateOrderComplete(OrderProto.CreateOrderRsp createOrderRsp) {
        Message msg = Message.obtain();
        msg.what = 100012;
        msg.obj = createOrderRsp;
        Handler handler = layout.handler;
        if (handler != null) handler.sendMessage(msg);

    }

    @Override
    public final void onCreateOrderError(String errorMsg, int errorCode) {
        Message msg = Message.obtain();
        msg.what = 100011;
        msg.arg1 = errorCode;
        msg.obj = errorMsg;
        Handler handler = layout.handler;
        if (handler != null) handler.sendMessage(msg);
    }
}
