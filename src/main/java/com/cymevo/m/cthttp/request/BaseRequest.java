/*
 * Holds everything RequestManager needs for one connection: the URL, the method (GET unless set),
 * an optional content type, headers, cookies, and a body supplied by the subclass. The body and
 * content type are sent only when the method is exactly "POST" and the body is not null.
 */
package com.cymevo.m.cthttp.request;

import com.cymevo.m.cthttp.listener.BaseListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 请求基类：地址、方法、头、cookie 和请求体
 *
 */
public abstract class BaseRequest<ResponseData> {
	private final String url;
	private final BaseListener<ResponseData> listener;
	/**
	 * RequestManager compares this case-sensitively with "POST", so only that exact spelling sends
	 * a body.
	 */
	private String requestMethod = "GET";
	private String contentType;
	/**
	 * Headers accumulate. setRequestHeaders merges the new map over the existing one, and a
	 * repeated key takes the newer value. getRequestHeaders returns this live map.
	 */
	private final Map<String, String> requestHeaders = new HashMap<String, String>();
	/**
	 * When null, no Cookie header is sent. Otherwise each entry becomes its own Cookie header
	 * line.
	 */
	private List<String> cookiesList;

	public BaseRequest(String url, BaseListener<ResponseData> listener) {
		this.url = url;
		this.listener = listener;
	}

	/**
	 * The body sent with a POST, or null for none.
	 */
	public abstract String getBody();

	public String getUrl() {
		return url;
	}

	public BaseListener<ResponseData> getListener() {
		return listener;
	}

	public void setRequestMethod(String requestMethod) {
		this.requestMethod = requestMethod;
	}

	public String getRequestMethod() {
		return requestMethod;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * Every request runs on ThreadManager's one fixed pool, which has no priorities.
	 */
	public void setPriority(int priority) {
	}

	public void setRequestHeaders(Map<String, String> headers) {
		if (null != headers) {
			requestHeaders.putAll(headers);
		}
	}

	public void addRequestHeader(String key, String value) {
		requestHeaders.put(key, value);
	}

	public Map<String, String> getRequestHeaders() {
		return requestHeaders;
	}

	public void setCookiesList(List<String> cookiesList) {
		this.cookiesList = cookiesList;
	}

	public List<String> getCookiesList() {
		return cookiesList;
	}
}
