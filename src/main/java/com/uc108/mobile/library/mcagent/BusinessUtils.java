/*
 * Static helpers for the activity held by MCAgent. init reads the launching intent into one shared
 * static bundle, turning a deep-link URI or a push message into launch parameters that
 * getLaunchParamInfo reads until cleanLaunchParam or onDestroy clears them. Directory getters
 * build paths under internal or external storage and create them on demand. Share links carry
 * Base64 text with an MD5-based signature that decoding checks. The remaining methods forward to
 * native code, the channel SDK or MCAgent.appProtocol, with constant fallbacks when appProtocol is
 * null.
 */
package com.uc108.mobile.library.mcagent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.dallalia.sdk.utils.MD5;
import com.uc108.mobile.channelsdk.CtChannelInfoSDK;
import com.uc108.mobile.library.mcagent.struct.LaunchParamInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.cocos2dx.plugin.InterfaceAnalytics;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessUtils {
	private static final String TAG = "BusinessUtils";

	private static final String DALLALIA_DIR = "/dallalia/";
	private static final String UPDATE_DIR = "/Update/";
	private static final String CLOAKROOM_FOLDERNAME = "/.Cloakroom/";

	private static final int MLINK_NOTIFICATION_SHARED = 1;

	/**
	 * Launch extras from the starting intent, possibly extended with derived keys; null before
	 * init and after cleanLaunchParam or onDestroy.
	 */
	private static Bundle sBundle;

	private static native String nativeGetAppCode();

	private static native String nativeGetAppVersion();

	private static native int nativeGetGameID();

	private static String getWritablePath() {
		return MCAgent.activity.getFilesDir().getAbsolutePath();
	}

	/**
	 * Returns the path unchanged if the directory exists or can be created, and an empty string
	 * otherwise, so callers must handle "".
	 */
	private static String checkPath(String path) {
		File file = new File(path);

		if (file.exists() || file.mkdir() || file.mkdirs()) {
			return path;
		}
		return "";
	}

	private static native void nativeOnMLinkNotify(int nType, String stringObj, String deepLink);

	/**
	 * Only intents with a data URI are forwarded, and native code is called on the GL thread with
	 * the URI as the deep link.
	 */
	public static void onNewIntent(final Intent intent) {
		final Uri data = intent.getData();
		if (null != data) {
			MCAgent.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeOnMLinkNotify(MLINK_NOTIFICATION_SHARED,"", data.toString());
				}
			});
		}
	}
	
	/**
	 * Requires MCAgent.activity to be set. A data URI takes precedence; otherwise the extras count
	 * as a push only when they hold "google.message_id".
	 */
	public static void init() {
		Activity activity = MCAgent.activity;
		sBundle = activity.getIntent().getExtras();
		Uri uri = activity.getIntent().getData();
		if (uri != null) {
			setMLinkLaunchParam(uri);
		} else if (sBundle != null &&sBundle.containsKey("google.message_id")) {
			setPushLaunchParam();
		}
		
		BusinessUtils.logBundle(sBundle);

		//初始化渠道 SDK
		CtChannelInfoSDK.getInstance().init(activity, BusinessUtils.isGameDebugMode());
	}

	/**
	 * All original extras are copied to JSON before source, content and extra are added, so extra
	 * never contains the added keys. Example: extras {google.message_id: m1} give source 3 and
	 * extra {"google.message_id":"m1"}. If a value can't go into JSON, the catch leaves the bundle
	 * without these three keys.
	 */
	private static void setPushLaunchParam() {
		try {
			JSONObject extra = new JSONObject();
			for (String key : sBundle.keySet()) {
				Object value = sBundle.get(key);
				extra.put(key, value);
			}
			sBundle.putInt("source", 3);
			sBundle.putString("content", "google.message");
			sBundle.putString("extra", extra.toString());

		} catch(JSONException exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Defaults are filled in only when the intent had no extras; existing extras keep their values
	 * and only content is overwritten with the URI.
	 */
	private static void setMLinkLaunchParam(Uri uri) {
		if (null == sBundle) {
			sBundle = new Bundle();
			sBundle.putInt("type", 1);
			sBundle.putInt("subtype", 3);
			sBundle.putInt("source", 2);
			sBundle.putInt("destination", 2);
			sBundle.putString("extra", "");
		}
		
		sBundle.putString("content", uri.toString());
	}

	/**
	 * Uses appProtocol if set, else reads a pluginCallback field by reflection; any failure logs
	 * and returns without calling back. The callback itself runs on the UI thread.
	 */
	public static void destroyLoadingDialog() {
		final Activity activity = MCAgent.activity;
		IPluginCallback pluginCallback = MCAgent.appProtocol;
		try {
			if (pluginCallback == null) {
				// pluginCallback is declared by AppActivity, which the running class may extend.
				Field currentCallback = null;
				// Walks from the runtime class up through its superclasses and stops at the first
				// class that declares the field.
				for (Class<?> activityClass = activity.getClass(); currentCallback == null; activityClass = activityClass.getSuperclass()) {
					for (Field field : activityClass.getDeclaredFields()) {
						if (field.getName().equals("pluginCallback")) currentCallback = field;
					}
				}
				currentCallback.setAccessible(true);
				pluginCallback = (IPluginCallback) currentCallback.get(activity);
			}
		}catch (Exception ex){
			ex.printStackTrace();
			Log.e(TAG, "destroyLoadingDialog()#appProtocol==null");
			return;
		}
		final IPluginCallback callback = pluginCallback;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				callback.onDestroyLoadingDialog();
			}
		});
	}

	public static void onDestroy() {
		sBundle = null;
	}

	public static String getEngineVersion() {
		return DeviceUtils.getMetaDataValue("engineVersion","2.0.20181113");
	}

	/**
	 * 本地存放根目录：外部存储可用时使用外部存储，否则使用内部存储。
	 */
	public static String getCommonDirectory() {
		// Falls back to internal files storage when no external directory is available; both
		// branches end in a slash.
		Context context = MCAgent.activity;
		File externalDir = context.getExternalFilesDir(null);
		if(DeviceUtils.isSdCardSupported() && externalDir != null) {
			return checkPath(new File(externalDir, DALLALIA_DIR).getAbsolutePath() + "/");
		}
		else {
			return checkPath(BusinessUtils.getWritablePath() + DALLALIA_DIR);
		}
	}

	public static String getTempDirectory() {
		return checkPath(BusinessUtils.getCommonDirectory() + "temp" + "/");
	}

	public static String getUpdateDirectory() {
		return checkPath(getWritablePath() + UPDATE_DIR);
	}

	public static String getCloakroomDirectory() {
		return checkPath(getWritablePath() + CLOAKROOM_FOLDERNAME);
	}
	
	/**
	 * Takes a Context, so it does not depend on MCAgent.activity being set.
	 */
	public static String getUpdateDirectory(Context context) {
		return checkPath(context.getFilesDir().getAbsolutePath() + UPDATE_DIR);
	}

	public static String getRecommendInfoPath() {
		return checkPath(getWritablePath() + "/" + nativeGetAppCode() + "/");
	}

	public static boolean isGameDebugMode() {
		return DeviceUtils.gameDebugMode();
	}

	/**
	 * Missing integer keys read as 0, and missing content or extra as null.
	 */
	public static Object getLaunchParamInfo() {
		if (null == sBundle)
			return new LaunchParamInfo();

		else
			return new LaunchParamInfo(
					sBundle.getInt("type", 0),
					sBundle.getInt("subtype", 0),
					sBundle.getInt("source", 0),
					sBundle.getInt("destination", 0),
					sBundle.getString("content"), sBundle.getString("extra")
			);
	}

	public static void cleanLaunchParam() {
		sBundle = null;
	}
	
	/**
	 * Hashes the value with a fixed salt, then hashes again with the salt in front; encoder and
	 * decoder share it, so a link verifies only if its data is unchanged.
	 */
	static String getSignKey(String value) {
		return MD5.md5("123456" + MD5.md5(value + "123456"));
	}
	
	/**
	 * Example: "hi" becomes Base64 "aGk=", URL-encoded "aGk%3D", which is signed;
	 * appendQueryParameter encodes it again, so the link holds data=aGk%253D. Returns "" on an
	 * encoding error.
	 */
	public static String encodeShareUrl(String text, String baseLink) {
		String shareLink = "";
		String encode = "";
		try {
			String base64 = Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
			encode = URLEncoder.encode(base64, "utf-8");
			String sign = getSignKey(encode);
			
			shareLink = Uri.parse(baseLink).buildUpon()
							.appendQueryParameter("data", encode)
							.appendQueryParameter("signkey", sign)
							.build().toString();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return shareLink;
	}
	
	/**
	 * getQueryParameter undoes the builder's encoding, giving "aGk%3D", the same string that was
	 * signed; URLDecoder and Base64 then restore "hi". A signature mismatch returns "".
	 */
	public static String decodeShareUrl(String shareLink) {
		String text = "";
		
		try {
			Uri shareUri = Uri.parse(shareLink);
			if (null != shareUri) {
				String encode = shareUri.getQueryParameter("data");
				String sign = getSignKey(encode);
				if (sign.equals(shareUri.getQueryParameter("signkey"))) {
					String decode = URLDecoder.decode(encode, "utf-8");
					text = new String(Base64.decode(decode, Base64.NO_WRAP));
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return text;
	}

	public static String getTcyChannel() {
		return CtChannelInfoSDK.getInstance().getTcyChannel();
	}

	public static String getTcyPromoter() {
		return CtChannelInfoSDK.getInstance().getTcyPromoter();
	}

	public static String getTcyUmengChannel() {
		return CtChannelInfoSDK.getInstance().getTcyUmengChannel();
	}

	public static String getTcyPayChannel() {
		return CtChannelInfoSDK.getInstance().getTcyPayChannel();
	}

	public static void onPluginReady(InterfaceAnalytics analytics) {
		if (MCAgent.appProtocol != null) {
			MCAgent.appProtocol.onPluginReady(analytics);
		}
	}
	
	/**
	 * A null bundle is logged at debug level; otherwise all keys and values go into one info line.
	 */
	public static void logBundle(Bundle bundle) {
		if (null == bundle) {
			Log.d(TAG, "Bundle(null)");
		}
		else {
			String log = "Bundle{";
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				log += " " + key + " => " + value + ";";
			}
			log += " }Bundle";
			Log.i(TAG, log);
		}
	}

	/**
	 * These getters skip native calls while appProtocol is null and return constants instead. The
	 * app id adds the game id to 1880000, e.g. game 42 gives "1880042".
	 */
	public static String getAppCode() {
		return MCAgent.appProtocol == null ? "" : nativeGetAppCode();
	}

	public static String getAppID() {
		return MCAgent.appProtocol == null ? "1880000" : String.valueOf(1880000+nativeGetGameID());
	}

	public static String getGameID() {
		return MCAgent.appProtocol == null ? "0" : String.valueOf(nativeGetGameID());
	}

	public static String getAppVersion() {
		return MCAgent.appProtocol == null ? "" : nativeGetAppVersion();
	}

	public static boolean isModeAlone() {
		return MCAgent.getLaunchMode() == MCAgent.LAUNCH_MODE_ALONE;
	}
}
