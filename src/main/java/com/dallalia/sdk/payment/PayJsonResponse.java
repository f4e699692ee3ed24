package com.dallalia.sdk.payment;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.response.BaseResponse;

import org.json.JSONObject;

/**
 * The pay proxy's answer: a parsed answer goes to onSucceed, a failed request to onFailed.
 */
public abstract class PayJsonResponse implements BaseListener.Listener<JSONObject> {

    public abstract void onSucceed(JSONObject response, BaseResponse baseResponse);

    public abstract void onFailed(int code, String msg);

    @Override
    public void onSuccess(JSONObject data, BaseResponse response) {
        onSucceed(data, response);
    }

    @Override
    public void onError(int errorType, Exception exception, BaseResponse response) {
        onFailed(errorType, exception == null ? null : exception.getMessage());
    }
}
