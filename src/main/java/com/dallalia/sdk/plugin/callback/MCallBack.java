/*
 * One-method completion callback carrying a status, a message and a parameter map.
 */
package com.dallalia.sdk.plugin.callback;

import java.util.HashMap;

public interface MCallBack {
	void onCompleted(int status, String message, HashMap<String, Object> params);
}
