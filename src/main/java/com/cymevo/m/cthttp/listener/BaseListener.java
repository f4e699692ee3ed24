/*
 * Subclasses turn raw response text into a typed result through parseContent. onSuccess and
 * onError pass each outcome on to the optional Listener given at construction, and log a warning
 * instead when none was given.
 */
package com.cymevo.m.cthttp.listener;

import android.util.Log;

import com.cymevo.m.cthttp.response.BaseResponse;

/**
 * <p>
 * baseListener
 *
 */
public abstract class BaseListener<ResponseData> {

	/**
	 * Receives either the parsed result or an error type with its exception, each together with
	 * the response.
	 */
	public interface Listener<ResponseData> {
		public void onSuccess(ResponseData data, BaseResponse response);

		public void onError(int errorType, Exception exception, BaseResponse response);
	}

	private Listener<ResponseData> listener = null;

	public BaseListener() {
		this(null);
	}

	public BaseListener(Listener<ResponseData> listener) {
		super();
		this.listener = listener;
	}

	public void onSuccess(ResponseData data, BaseResponse response) {
		if (null == listener) {
			Log.w("cthttp", "baseListener.listener == null");
		} else {
			listener.onSuccess(data, response);
		}
	}

	public void onError(int errorType, Exception exception,
			BaseResponse response) {
		if (null == listener) {
			Log.w("cthttp", "baseListener.listener == null");
		} else {
			listener.onError(errorType, exception, response);
		}

	}

	public abstract ResponseData parseContent(String content) throws Exception;
}
