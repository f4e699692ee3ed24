/*
 * Carries one HTTP reply's status code, body text and header map, each filled through its setter.
 * isSucceed treats only status 200 as success, so any other 2xx code counts as failure.
 */
package com.cymevo.m.cthttp.response;

import java.util.List;
import java.util.Map;

public class BaseResponse {
	private Map<String,List<String>> headersMap;
	
	private String responseContent;
	private int  httpStatusCode;
	
	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}
	
	public String getResponseContent() {
		return responseContent;
	}
	
	public void setHttpStatusCode(int httpStatusCode) {
		this.httpStatusCode = httpStatusCode;
	}
	
	public int getHttpStatusCode() {
		return httpStatusCode;
	}
	
	public boolean isSucceed() {
		return 200==httpStatusCode;
	}
	
	public void setHttpHeaders(Map<String, List<String>> headerMap) {
		headersMap =  headerMap;
	}
	
	public Map<String, List<String>> getHeadersMap() {
		return headersMap;
	}
	
	/**
	 * Matches the key exactly as Set-Cookie, and returns null when headers were never set or have
	 * no such key.
	 */
	public List<String> getCookiesList(){
		if (null != headersMap && headersMap.containsKey("Set-Cookie")) {
			return headersMap.get("Set-Cookie");
		}
		return null;
	}
}
