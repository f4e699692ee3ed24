/*
 * Static entry points that a host Activity calls to start the SDK and pass on its lifecycle
 * events. init registers the context's listener and plugin activity, makes it the top context and
 * initializes the plugin for it; onDestroy undoes the registration. Lifecycle calls go to
 * DallaliaPluginActivityWrapper. runOnMainThread posts work to the Handler created on first init,
 * and runOnGLThread queues it on an optional GL view.
 */
package com.dallalia.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;

import com.dallalia.sdk.DallaliaSDKManager;
import com.dallalia.sdk.plugin.callback.DallaliaSDKListener;

import java.util.Hashtable;

/**
 * Static entry points for the host Activity. Lifecycle calls are routed to
 * DallaliaPluginActivityWrapper by the context passed in.
 */
public class DallaliaPluginWrapper {
	/**
	 * Set by the first init; makes sure the main-thread Handler is created once.
	 */
	private static boolean isInit = false;
	private static Handler sMainThreadHandler = null;
	private static final String TAG = "PluginWrapper";

	public static synchronized void init(final Context baseContext, final DallaliaSDKListener aListener) {
		init(baseContext, aListener, null);
	}

	public static synchronized void init(Context aBaseContext, DallaliaSDKListener aListener,
			Hashtable<String, String> aParams) {
		// The listener and plugin activity are registered, and the top context set, before the
		// plugin is initialized for this context.
		DallaliaListenerWrapper.getInstance().addListener(aBaseContext,aListener);
		DallaliaPluginActivityWrapper.getInstance().addPluginActivity(aBaseContext);
		DallaliaSDKManager.getInstance().setTopContext(aBaseContext);

		try {
			// Any exception here, including one from a missing plugin, is printed and swallowed.
			// The registrations above stay in place.
			DallaliaSDKManager.getInstance().getPlugin().InitInActivity(aBaseContext, ConfigInfo.getInstance());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (!isInit) {
			isInit = true;

			if (null == sMainThreadHandler) {
				// new Handler() binds to the calling thread's Looper, so the first init must run
				// on the main thread for runOnMainThread to post there.
				sMainThreadHandler = new Handler();
			}
		}
	}

	public static synchronized void onDestroy(Context aContext) {
		// The activity wrapper runs first. If this was the last registered context, it also
		// destroys the plugin before the listener is removed.
		DallaliaPluginActivityWrapper.getInstance().onDestroy(aContext);
		DallaliaListenerWrapper.getInstance().removeListener(aContext);
	}

	public static PluginProtocol getPlugin() {
		return DallaliaSDKManager.getInstance().getPlugin();
	}

	private static GLSurfaceView sGLSurfaceView = null;

	public static void setGLSurfaceView(GLSurfaceView glSurfaceView) {
		sGLSurfaceView = glSurfaceView;
	}

	public static Context getTopContext() {
		return DallaliaSDKManager.getInstance().getTopContext();
	}

	public static void runOnGLThread(Runnable runnable) {
		// Without a GL view the runnable runs at once on the caller's thread.
		if (sGLSurfaceView != null) {
			sGLSurfaceView.queueEvent(runnable);
		} else {
			Log.i(TAG, "runOnGLThread sGLSurfaceView is null");
			runnable.run();
		}
	}

	public static void runOnMainThread(Runnable runnable) {
		// Before the first init there is no Handler, and the runnable is dropped.
		if (sMainThreadHandler != null) {
			sMainThreadHandler.post(runnable);
		}
	}

	public static void SwitchToGameActivity(Activity aActivity) {
		String GameActivity = DallaliaSDKManager.getInstance().getAppInfo().getGameActivity();
		// An empty game activity name is only logged. Otherwise the named class is started and the
		// current activity is finished.
		if (GameActivity.equals("")) {
			Log.d(TAG, "未设置gameactivity");
		}
		else {
			try {
				Class<?> c = Class.forName(GameActivity);
				Intent intent = new Intent(aActivity, c);

				aActivity.startActivity(intent);
				aActivity.finish();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				Log.e(TAG,e.getMessage());
			}
		}
	}

	public static void onResume(Context aContext) {
		// The resumed context becomes the top context before its plugin activity is resumed.
		DallaliaSDKManager.getInstance().setTopContext(aContext);
		DallaliaPluginActivityWrapper.getInstance().onResume(aContext);
	}

	public static void onPause(Context aContext) {
		DallaliaPluginActivityWrapper.getInstance().onPause(aContext);
	}

	public static void onStop(Context aContext) {
		DallaliaPluginActivityWrapper.getInstance().onStop(aContext);
	}

	public static void finish(Context aContext) {
		DallaliaPluginActivityWrapper.getInstance().finish(aContext);
	}

	public static void onNewIntent(Context aContext, Intent aIntent) {
		DallaliaPluginActivityWrapper.getInstance().onNewIntent(aContext, aIntent);
	}

	public static void onActivityResult(Context aContext, int aRequestCode, int aResultCode, Intent aIntent) {
		DallaliaPluginActivityWrapper.getInstance().onActivityResult(aContext, aRequestCode, aResultCode, aIntent);
	}

	public static void onRestart(Context aContext) {
		DallaliaPluginActivityWrapper.getInstance().onRestart(aContext);
	}

	public static void onStart(Context aContext) {
		DallaliaPluginActivityWrapper.getInstance().onStart(aContext);
	}

	public void DallaliaPluginWrapper() {
	}
}
