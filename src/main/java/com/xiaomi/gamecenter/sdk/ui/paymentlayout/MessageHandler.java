/*
 * Runs the result of each purchase step on the looper it was given. Every message first dismisses
 * the progress dialog. The error codes 100011, 100021 and 100031 then end the layout with the code
 * from arg1 and the text from obj. The success codes drive the next step: a created order starts
 * the trade, a trade token opens the payment form, and a queried order ends the layout with a code
 * mapped from its status. A null response ends the layout with that step's own code, and a message
 * with any other code only dismisses the dialog.
 */
package com.xiaomi.gamecenter.sdk.ui.paymentlayout;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.language.LanguageFactory;
import com.privonor.android.sdk.PrivonorSDK;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

final class MessageHandler extends Handler {
    final ViewPaymentLayout layout;

    MessageHandler(ViewPaymentLayout viewPaymentLayout, Looper looper) {
        super(looper);
        layout = viewPaymentLayout;
    }

    @Override
    public final void dispatchMessage(Message msg) {
        // Dismissing first clears the dialog of the step just finished; branches that go on show a
        // new one afterwards, since showProgress builds a dialog only when none is held.
        layout.dismissProgress();
        int retCode;
        switch (msg.what) {
            case 100011:
                layout.showResult(msg.arg1, msg.obj.toString());
                return;
            case 100012:
                // The response is looked up by the same code as the result, so 3001 gives the text
                // for 3001.
                if(msg.obj == null){
                    retCode = 3001;
                    layout.showResult(retCode,LanguageFactory.getText(layout.activity.getApplicationContext(),retCode));
                    return;
                }
                OrderProto.CreateOrderRsp createOrderRsp = (OrderProto.CreateOrderRsp) msg.obj;
                // Kept on the layout because onPaymentResult later queries the order by this id.
                layout.orderId = createOrderRsp.getOrderId();
                layout.showProgress(LanguageFactory.getText(layout.getContext(), 3102));
                // Amount is fee value times quantity, both parsed as int strings; fee "5" and
                // quantity "3" give "15", sent as the amount string.
                int realAmount = Integer.parseInt(layout.buyInfo.getFeeValue()) * Integer.parseInt(layout.buyInfo.getQuantity());
                Log.i("MilinkPrivonorPayAAA : ", " , feenvalue == " + layout.buyInfo.getFeeValue() + " , quantity = " + layout.buyInfo.getQuantity() + " , aomunt = " + realAmount);
                layout.startTransaction(layout.activity, layout.uid, layout.openId,layout.appId,"Privonor",layout.orderId,String.valueOf(realAmount),layout.buyInfo.getDisplayName());
                return;
            case 100021:
                layout.showResult(msg.arg1, msg.obj.toString());
                return;
            case 100022:
                if(msg.obj == null){
                    retCode = 3002;
                    layout.showResult(retCode,LanguageFactory.getText(layout.activity.getApplicationContext(),retCode));
                    return;
                }

                OrderProto.CreateTradeRsp createTradeRsp = (OrderProto.CreateTradeRsp) msg.obj;
                // Kept on the layout and handed to the form; the form's outcome comes back through
                // onPaymentResult under PrivonorSDK.REQUEST_CODE.
                layout.token = createTradeRsp.getToken();
                Log.i("MilinkPrivonorPayAAA : "," , mToken received");
                PrivonorSDK.createPaymentForm(layout.activity, layout.token,false);
                return;
            case 100031:
                layout.showResult(msg.arg1, msg.obj.toString());
                return;
            case 100032:
                if(msg.obj == null){
                    retCode = 3003;
                    layout.showResult(retCode,LanguageFactory.getText(layout.activity.getApplicationContext(),retCode));
                    return;
                }
                OrderProto.QueryOrderRsp queryOrderRsp = (OrderProto.QueryOrderRsp) msg.obj;
                String orderStatus = queryOrderRsp.getStatus();
                // Statuses match exactly and case-sensitively to 3007 through 3012; any other
                // status, null included, falls to 3013.
                if ("WAIT_BUYER_PAY".equals(orderStatus)) {
                    retCode = 3007;
                } else if ("TRADE_SUCCESS".equals(orderStatus)) {
                    retCode = 3008;
                } else if ("TRADE_CLOSED".equals(orderStatus)) {
                    retCode = 3009;
                } else if ("TRADE_FAIL".equals(orderStatus)) {
                    retCode = 3010;
                } else if ("TRADE_TIMEOUT".equals(orderStatus)) {
                    retCode = 3011;
                } else if ("REPEAT_PURCHASE".equals(orderStatus)) {
                    retCode = 3012;
                } else {
                    retCode = 3013;
                }

                // Every status, a waiting one included, ends the layout here; no second query is
                // sent.
                layout.showResult(retCode, LanguageFactory.getText(layout.getContext(),retCode));
                return;
        }
    }
}
