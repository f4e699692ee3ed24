/*
 * Lets several activities receive the same SDK results. Each activity registers one listener under
 * its context, removes it by that context, and onCallback forwards every result to the listeners
 * registered at the time of the call.
 */
package com.dallalia.sdk.plugin;

import android.content.Context;

import com.dallalia.sdk.plugin.callback.DallaliaSDKListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the listener each activity registered in DallaliaPluginWrapper.init and hands every SDK
 * result code to all of them.
 */
public class DallaliaListenerWrapper {
	private static DallaliaListenerWrapper instance = new DallaliaListenerWrapper();
	/**
	 * Keyed by context, so a second add from the same context replaces the first listener.
	 * LinkedHashMap keeps registration order, which is also the order of the calls.
	 */
	private final Map<Context, DallaliaSDKListener> listeners = new LinkedHashMap<Context, DallaliaSDKListener>();

	public static DallaliaListenerWrapper getInstance() {
		return instance;
	}

	public synchronized void addListener(Context context, DallaliaSDKListener listener) {
		// A null listener is ignored, and any existing entry for that context is kept.
		if (listener != null) {
			listeners.put(context, listener);
		}
	}

	public synchronized void removeListener(Context context) {
		listeners.remove(context);
	}

	public void onCallback(int statCode, String msg, Hashtable<String, String> ext) {
		ArrayList<DallaliaSDKListener> targets;
		synchronized (this) {
			// The listeners are copied under the lock and called outside it. A listener can then
			// add or remove listeners without a ConcurrentModificationException, and one removed
			// during the loop still receives this call.
			targets = new ArrayList<DallaliaSDKListener>(listeners.values());
		}
		for (DallaliaSDKListener listener : targets) {
			listener.onCallback(statCode, msg, ext);
		}
	}
}
