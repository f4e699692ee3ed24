package com.dallalia.sdk.plugin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dallalia.sdk.utils.ChannelConfigHelper;

/**
 * The channel's part of one host activity, driven by DallaliaPluginActivityWrapper. A channel that
 * needs one names its subclass, with a (Context) constructor, as "pluginActivity" in the channel
 * config; otherwise a plain one hands the activity's results to the plugin.
 */
public abstract class IPluginActivity {
	protected final Context context;

	protected IPluginActivity(Context context) {
		this.context = context;
	}

	public static IPluginActivity CreatePluginActivity(Context context) {
		String name = ChannelConfigHelper.getInstance().getPluginActivity();
		if (!TextUtils.isEmpty(name)) {
			try {
				return (IPluginActivity) Class.forName(name).getConstructor(Context.class).newInstance(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return new IPluginActivity(context) {
		};
	}

	public void onCreate() {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void finish() {
	}

	public void onDestroy() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		DallaliaPluginWrapper.getPlugin().onActivityResult(requestCode, resultCode, data);
	}
}
