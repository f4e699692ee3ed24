/*
 * A cthttp request whose body is a string the caller sets before the request is sent.
 */
package com.dallalia.sdk.utils;

import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.BaseRequest;

/**
 * 表单编码（x-www-form-urlencoded）的请求
 */
public class UrlEncodingRequest<ResponseData> extends BaseRequest<ResponseData> {
    private String requestData;

    public UrlEncodingRequest(String url, BaseListener<ResponseData> listener) {
        super(url, listener);
    }

    public void setRequestData(String requestData) {
        this.requestData = requestData;
    }

    @Override
    public String getBody() {
        // Returns null until setRequestData is called, and returns the string exactly as given, so
        // any URL-encoding of values is the caller's job.
        return requestData;
    }
}
