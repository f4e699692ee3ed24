/*
 * Sends a JSONObject's text as the request body and marks it as JSON in UTF-8.
 */
package com.cymevo.m.cthttp.request;

import com.cymevo.m.cthttp.listener.BaseListener;

import org.json.JSONObject;

/**
 * <p>
 * 以 JSON 为请求体的请求
 *
 */
public class JsonRequest<ResponseData> extends BaseRequest<ResponseData> {
	private JSONObject requestData;

	public JsonRequest(String url, BaseListener<ResponseData> listener) {
		super(url, listener);
		// Set before any caller code runs, so a later setContentType call can still replace it.
		setContentType("application/json; charset=utf-8");
	}

	public void setRequestData(JSONObject requestData) {
		this.requestData = requestData;
	}

	@Override
	public String getBody() {
		// With no request data the body is null, so even a POST goes out without a body or a
		// Content-Type.
		return null == requestData ? null : requestData.toString();
	}
}
