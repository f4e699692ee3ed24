package com.dallalia.sdk.plugin.callback;

import java.util.Hashtable;

/**
 * The channel's exit dialog answers through this.
 */
public interface LogoutCallback {
	void onConfirm();

	void onCancel();

	void onOtherEvent(boolean result, String msg, Hashtable<String, String> params);
}
