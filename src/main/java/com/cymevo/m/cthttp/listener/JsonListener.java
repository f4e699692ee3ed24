/*
 * Turns the response text into a JSONObject. Invalid JSON throws, and RequestManager reports that
 * as ERROR_PARSE.
 */
package com.cymevo.m.cthttp.listener;

import org.json.JSONObject;

/**
 * <p>
 * 把返回的文本解析成 JSONObject
 *
 */
public class JsonListener<ResponseData> extends BaseListener<ResponseData> {

	public JsonListener(Listener<ResponseData> listener) {
		super(listener);
	}

	@SuppressWarnings("unchecked")
	@Override
	public ResponseData parseContent(String content) throws Exception {
		return (ResponseData) new JSONObject(content);
	}
}
