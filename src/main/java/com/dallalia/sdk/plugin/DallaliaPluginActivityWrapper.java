/*
 * Keeps one IPluginActivity per host context, keyed by the context's toString(), and forwards
 * Android lifecycle events to it. An entry must be added through addPluginActivity, which also
 * calls its onCreate, before any other event reaches it. Events for unknown or null contexts are
 * ignored. Removing the last entry in onDestroy also destroys the active plugin. All map access is
 * synchronized on the single instance.
 */
package com.dallalia.sdk.plugin;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

public class DallaliaPluginActivityWrapper {
	/**
	 * Keyed by context.toString(); two contexts with equal strings would share one entry.
	 */
	private HashMap<String, IPluginActivity> map;
	private static DallaliaPluginActivityWrapper wrapper;

	public static synchronized DallaliaPluginActivityWrapper getInstance() {
		if (wrapper == null) {
			wrapper = new DallaliaPluginActivityWrapper();
		}
		return wrapper;
	}

	private DallaliaPluginActivityWrapper() {
		map = new HashMap<String, IPluginActivity>();
	}

	public synchronized void addPluginActivity(Context context) {
		if (context == null) {
			return;
		}
		String key = context.toString();
		// Registering the same context twice is ignored, so onCreate runs once per key.
		if (map.containsKey(key)) {
			return;
		}
		IPluginActivity pluginActivity = IPluginActivity
				.CreatePluginActivity(context);
		pluginActivity.onCreate();
		map.put(context.toString(), pluginActivity);
	}

	public synchronized void onResume(Context aContext) {
		if (aContext == null) {
			return;
		}
		if (map.containsKey(aContext.toString())) {
			map.get(aContext.toString()).onResume();
		}
	}

	public synchronized void onPause(Context aContext) {
		if (aContext == null) {
			return;
		}
		if (map.containsKey(aContext.toString())) {
			map.get(aContext.toString()).onPause();
		}
	}

	public synchronized void onStop(Context aContext) {
		if (aContext == null) {
			return;
		}
		if (map.containsKey(aContext.toString())) {
			map.get(aContext.toString()).onStop();
		}
	}

	public synchronized void finish(Context aContext) {
		if (aContext == null) {
			return;
		}
		if (map.containsKey(aContext.toString())) {
			map.get(aContext.toString()).finish();
		}
	}

	public synchronized void onDestroy(Context aContext) {
		if (aContext == null) {
			return;
		}
		if (map.containsKey(aContext.toString())) {
			map.get(aContext.toString()).onDestroy();
			// Removed after its onDestroy, so later events for this context are ignored.
			map.remove(aContext.toString());
			// When no host context is left registered, the plugin itself is destroyed.
			if (map.size() == 0) {
				DallaliaPluginWrapper.getPlugin().destroy();
			}
		}
	}

	public synchronized void onNewIntent(Context aContext, Intent aIntent) {
		if (aContext == null) {
			return;
		}
		if (map.containsKey(aContext.toString())) {
			map.get(aContext.toString()).onNewIntent(aIntent);
		}
	}

	public synchronized void onActivityResult(Context aContext,
			int aRequestCode, int aResultCode, Intent aIntent) {
		if (aContext == null) {
			return;
		}
		if (map.containsKey(aContext.toString())) {
			map.get(aContext.toString()).onActivityResult(aRequestCode,
					aResultCode, aIntent);
		}
	}

	public synchronized void onRestart(Context aContext) {
		if (aContext == null) {
			return;
		}
		if (map.containsKey(aContext.toString())) {
			map.get(aContext.toString()).onRestart();
		}
	}

	public synchronized void onStart(Context aContext) {
		if (aContext == null) {
			return;
		}
		if (map.containsKey(aContext.toString())) {
			map.get(aContext.toString()).onStart();
		}
	}

}
