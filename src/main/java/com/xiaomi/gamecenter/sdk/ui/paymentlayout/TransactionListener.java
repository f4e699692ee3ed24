package com.xiaomi.gamecenter.sdk.ui.paymentlayout;

import android.os.Handler;
import android.os.Message;

import com.xiaomi.gamecenter.sdk.ui.OnTransactionDataProcessListener;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

/**
 * Forwards token results to the layout's handler: 100022 carries the response, 100021 carries the
 * code in arg1 and the message in obj. A result after release(), which nulls handler, is
 * dropped.
 */
final class TransactionListener implements OnTransactionDataProcessListener {
    final ViewPaymentLayout layout;

    TransactionListener(ViewPaymentLayout viewPaymentLayout) {
        layout = viewPaymentLayout;
    }

    @Override
    public final void onTransactionDataComplete(OrderProto.CreateTradeRsp createTradeRsp) {
        Message msg = Message.obtain();
        msg.what = 100022;
        msg.obj = createTradeRsp;
        Handler handler = layout.handler;
        if (handler != null) handler.sendMessage(msg);

    }

    @Override
    public final void onTransactionDataError(String errorMsg, int errorCode) {
        Message msg = Message.obtain();
        msg.what = 100021;
        msg.arg1 = errorCode;
        msg.obj = errorMsg;
        Handler handler = layout.handler;
        if (handler != null) handler.sendMessage(msg);
    }
}
