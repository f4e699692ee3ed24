package com.dallalia.sdk.plugin.callback;

import java.util.Hashtable;

/**
 * Result of a pre-order: 0 created, -1 network, -2 refused, -3 bad response.
 */
public interface OrderCreateCallback {
	void OnCreateResult(int result, String msg, Hashtable<String, String> params);
}
