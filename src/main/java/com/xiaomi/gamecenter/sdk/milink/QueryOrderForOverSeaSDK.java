/*
 * Queries an order's status on a new thread and reports the outcome to a listener. The constructor
 * stores its arguments and starts the thread itself, so creating the object is enough to run the
 * query. run calls OverSeasPrivonorPayUtils.queryOrder, logs the code and response, and then calls
 * exactly one listener method. The listener is called on the worker thread, not the UI thread.
 */
package com.xiaomi.gamecenter.sdk.milink;

import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.language.LanguageFactory;
import com.xiaomi.gamecenter.sdk.ui.OnQueryOrderProcessListener;

import org.xiaomi.gamecenter.milink.msg.OrderProto;

public class QueryOrderForOverSeaSDK implements Runnable{

    private OnQueryOrderProcessListener queryOrderProcessListener;
    private Context context;
    private String orderId;
    private String uid;
    private String openId;
    private String appId;

    public QueryOrderForOverSeaSDK(Context context,
                                   OnQueryOrderProcessListener queryOrderProcessListener,
                                   String uid,
                                   String openId,
                                   String appId,
                                   String orderId) {
        this.context = context;
        this.queryOrderProcessListener = queryOrderProcessListener;
        this.uid = uid;
        this.openId = openId;
        this.appId = appId;
        this.orderId = orderId;
        // The thread starts only after every field above is assigned, so run sees all the values.
        new Thread(this).start();
    }

    @Override
    public void run() {
        OrderProto.QueryOrderRsp queryOrderRsp = OverSeasPrivonorPayUtils.queryOrder(context, uid, openId, appId, orderId);
        Log.i("MilinkPrivonorPayAAA : ", " , query order code == " + (queryOrderRsp == null || queryOrderRsp.getBaseResp() == null ? "null" : queryOrderRsp.getBaseResp().getCode()));
        Log.i("MilinkPrivonorPayAAA : ", " , query order rsp == " + (queryOrderRsp == null ? "null" : queryOrderRsp.toString()));
        // A null response is reported with the local code 3003 and the localized text for that
        // code.
        if (queryOrderRsp == null) {
            queryOrderProcessListener.onQueryOrderError(LanguageFactory.getString(context, 3003), 3003);
            return;
        } else if ((queryOrderRsp.getBaseResp().getCode() != 0) && (200 != queryOrderRsp.getBaseResp().getCode())) {
            queryOrderProcessListener.onQueryOrderError(
                    LanguageFactory.getString(context, queryOrderRsp.getBaseResp().getCode()), queryOrderRsp.getBaseResp().getCode());
            return;
        } else {
            queryOrderProcessListener.onQueryOrderComplete(queryOrderRsp);
        }
    }
}
