/*
 * Bridges a native game layer to Android device services through static methods. Identity, battery
 * and wifi objects live in static fields that init fills from MCAgent.activity and onDestroy
 * clears, so init must run first. Results that come later are handed to native methods on the GL
 * thread through MCAgent.runOnGLThread: permission answers, the end of voice playback, ping
 * output, and battery, wifi and connectivity broadcasts. Ping results and broadcast results are
 * dropped unless MCAgent.nativeInited is set. Intents that open apps, browsers or installers are
 * posted to the UI thread, and ping output is read on a small thread pool.
 */
package com.uc108.mobile.library.mcagent;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.dallalia.sdk.DallaliaSDKManager;
import com.uc108.mobile.library.mcagent.struct.GameBatteryInfo;
import com.uc108.mobile.library.mcagent.struct.GameWifiInfo;
import com.uc108.mobile.mdevicebase.Identification;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {

    protected static String TAG = DeviceUtils.class.getSimpleName();
    /**
     * Fixed pool that reads ping output off the caller's thread; at most three pings are read at
     * once, and later ones wait in the pool's queue.
     */
    private static ExecutorService executorService = Executors.newFixedThreadPool(3);

    private static ClipboardManager clipboardManager;
    /**
     * Request codes passed to requestPermissions; onRequestPermissionsResult matches only the
     * external storage code.
     */
    private final static int PERMISSION_EXTERNAL_STORAGE = 0;
    private final static int PERMISSION_RECORD_AUDIO = 1;
    private static Identification s_Identification;
    private static GameBatteryInfo s_GameBatteryInfo;
    private static GameWifiInfo s_GameWifiInfo;

    /**
     * Needs MCAgent.activity to be set beforehand, because every helper object and the clipboard
     * service are taken from it. Ends by calling onResume so the battery, wifi and connectivity
     * receiver is registered right away.
     */
    public static void init() {
        Activity activity = MCAgent.activity;
        s_Identification = new Identification(activity);
        s_GameBatteryInfo = new GameBatteryInfo();
        s_GameWifiInfo = new GameWifiInfo();

        clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        onResume(activity);
    }

    /**
     * Drops the shared helpers; getters that read s_Identification, and the battery and wifi
     * getters, need init to run again before they are used.
     */
    public static void onDestroy() {
        s_Identification = null;
        s_GameBatteryInfo = null;
        s_GameWifiInfo = null;
    }

    /**
     * Returns the current grant state without waiting. When the permission is missing it starts
     * the system request and returns false; the answer comes back later through
     * onRequestPermissionsResult.
     */
    public static boolean accessExternalStorage() {
        Activity activity = MCAgent.activity;
        boolean hasPermission = Identification.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        if (!hasPermission) {
            Identification.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSION_EXTERNAL_STORAGE);
        }

        return hasPermission;
    }

    /**
     * Only the external storage code is handled: the answer is forwarded to the SDK manager
     * singleton, then native code is told on the GL thread. The record-audio code falls to
     * default, so that grant produces no callback and the caller must retry startVoiceRecording.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_EXTERNAL_STORAGE: {
                DallaliaSDKManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
                MCAgent.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        nativeOnRequestExternalStoragePermission();
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * Starts recording only if RECORD_AUDIO is already granted; otherwise it asks for the
     * permission and returns false at once, whatever the user later decides.
     */
    public static boolean startVoiceRecording() {
        Activity activity = MCAgent.activity;
        boolean hasPermission = Identification.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            return VoiceHelper.startVoiceRecording();
        } else {
            Identification.requestPermissions(
                    activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    PERMISSION_RECORD_AUDIO);
            return false;
        }
    }

    public static Object finishVoiceRecording() {
        return VoiceHelper.finishVoiceRecording();
    }

    /**
     * The handler number is not used on the Java side; it is carried back to native code with the
     * playback event so the caller can match the callback to its request.
     */
    static public void playVoice(final String amr, final int handler) {
        MCAgent.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VoiceHelper.playVoice(amr, new VoiceHelper.OnVoicePlay() {
                    @Override
                    public void onFinish(String event) {
                        onFinishVoicePlaying(handler, event);
                    }
                });
            }
        });
    }

    static public void setPlayerVolume(final float volume){
        MCAgent.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VoiceHelper.setPlayerVolume(volume);
            }
        });
    }

    static public void stopVoicePlaying() {
        MCAgent.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VoiceHelper.stopVoicePlaying();
            }
        });
    }

    /**
     * Always reports a real device; no emulator check is done.
     */
    static public boolean isSimulator() {
        return false;
    }

    /**
     * These identity getters read s_Identification, so they need init to have run.
     */
    static public String getMacAddress() {
        return s_Identification.getMacAddress();
    }

    static public String getIMEI() {
        return s_Identification.getDeviceId();
    }

    static public  String getIMSI(){
        return  s_Identification.getImsi();
    }

    static public Object getSPN() {
        return s_Identification.getSPN();
    }

    static public String getSimSerialNumber(){
        return  s_Identification.getSimSerialNumber();
    }

    static public String getSystemId() {
        return s_Identification.getAndroidId();
    }

    static public String getHallUniqueID() {
        return s_Identification.getHallUniqueID();
    }

    static public String getPhoneModel() {
        return Build.MODEL;
    }

    static public String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * Returns the API level as an integer (for example 29), not the release name.
     */
    static public int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    static public boolean isSdCardSupported() {
        return Identification.checkExternalStorage(MCAgent.activity);
    }

    /**
     * Reports true only when there is an active network and it is available; a missing service or
     * no active network gives false.
     */
    static public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) MCAgent.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo netinfo = cm.getActiveNetworkInfo();
            if (netinfo != null) {
                return netinfo.isAvailable();
            } else {
                return false;
            }
        }
    }

    /**
     * @return 网络类型: 0 不可用, 1 2G, 2 3G, 3 WIFI, 4 4G, 5 未知网络
     */
    static public int getNetWorkType() {
        // A missing activity or connectivity service reports 5 (unknown) rather than 0.
        Activity activity = MCAgent.activity;
        if (activity == null)
            return 5;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) return 5;

        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        // Any active connection whose type name is WIFI gives 3 without asking the telephony
        // service. Other connected types are sorted by the mobile radio type, for example LTE (13)
        // gives 4. Radio types not listed below, including 0, leave the default 5. No active or
        // connected network gives 0.
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            // NETWORK_TYPE_UNKNOWN  网络类型未知 0
            // NETWORK_TYPE_GPRS     GPRS网络   1
            // NETWORK_TYPE_EDGE     EDGE网络   2
            // NETWORK_TYPE_UMTS     UMTS网络   3
            // NETWORK_TYPE_CDMA     CDMA网络,IS95A 或 IS95B.  4
            // NETWORK_TYPE_EVDO_0   EVDO网络, revision 0.  5
            // NETWORK_TYPE_EVDO_A   EVDO网络, revision A.  6
            // NETWORK_TYPE_1xRTT    1xRTT网络  7
            // NETWORK_TYPE_HSDPA    HSDPA网络  8
            // NETWORK_TYPE_HSUPA    HSUPA网络  9
            // NETWORK_TYPE_HSPA     HSPA网络   10
            // NETWORK_TYPE_IDEN     IDEN网络   11
            // NETWORK_TYPE_EVDO_B   EVDO网络, revision B.  12
            // NETWORK_TYPE_LTE      LTE网络    13
            // NETWORK_TYPE_EHRPD    EHRPD网络  14
            // NETWORK_TYPE_HSPAP    HSPA+网络  15
            if (mNetworkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                return 3;
            }
            int netType = 5;
            TelephonyManager mTelephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            switch (mTelephonyManager.getNetworkType()) {
                case 1:// NETWORK_TYPE_GPRS
                case 2:// NETWORK_TYPE_EDGE
                case 4:// NETWORK_TYPE_CDMA
                case 7:// NETWORK_TYPE_1xRTT
                case 11:// NETWORK_TYPE_IDEN
                case 16:// NETWORK_TYPE_GSM
                {
                    netType = 1; // 2G
                    break;
                }
                case 3:// NETWORK_TYPE_UMTS
                case 5:// NETWORK_TYPE_EVDO_0
                case 6:// NETWORK_TYPE_EVDO_A
                case 8:// NETWORK_TYPE_HSDPA
                case 9:// NETWORK_TYPE_HSUPA
                case 10:// NETWORK_TYPE_HSPA
                case 12:// NETWORK_TYPE_EVDO_B
                case 14:// NETWORK_TYPE_EHRPD
                case 15:// NETWORK_TYPE_HSPAP
                case 17:// NETWORK_TYPE_TD_SCDMA
                {
                    netType = 2; // 3G
                    break;
                }
                case 13: // NETWORK_TYPE_LTE
                case 18: // NETWORK_TYPE_IWLAN
                case 19: // NETWORK_TYPE_LTE_CA
                {
                    netType = 4; // 4G
                    break;
                }
                default: {
                    break;
                }
            }
            return netType;
        }
        return 0;
    }

    /**
     * Returns null instead of throwing when the path cannot be examined, and calculateSizeInMB
     * reads null as 0 MB.
     */
    private static StatFs getStatFs(final String path) {
        try {
            return new StatFs(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Block size is divided by 1 MiB as a float before the multiply, so the result stays
     * fractional. For example, 1,000,000 free blocks of 4096 bytes gives 1,000,000 × 0.00390625 =
     * 3906.25 MB.
     */
    private static float calculateSizeInMB(final StatFs statFs) {
        float size = 0f;
        if (statFs != null) {
            size = statFs.getAvailableBlocks() * (statFs.getBlockSize() / (1024 * 1024F));
        }

        return size;
    }

    private static String getExternalMemoryPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Free space on the primary external storage in MB, or 0 when it cannot be read.
     */
    public static float getAvailableExternalMemorySize() {
        String path = getExternalMemoryPath();
        return calculateSizeInMB(getStatFs(path));
    }

    /**
     * Returns an anonymous object whose fields copy the system memory snapshot. The fields have no
     * accessors, so a reader has to reach them by field name.
     */
    static public Object getRuntimeMemoryInfo() {
        ActivityManager am = (ActivityManager) MCAgent.activity.getSystemService(Context.ACTIVITY_SERVICE);
        final ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);

        return new Object() {
            long availbytes = info.availMem;
            long totalbytes = info.totalMem;
            long threshold = info.threshold;
            boolean lowMemory = info.lowMemory;
        };
    }

    /**
     * Looks the key up in the application's meta-data and returns its toString form, so a numeric
     * entry 3 comes back as "3". A missing key gives defaultValue.
     */
    static public String getMetaDataValue(final String key, final String defaultValue) {
        Object value = s_Identification.applicationMetaData().get(key);
        if (value != null)
            return value.toString();
        return defaultValue;
    }

    static public boolean gameDebugMode() {
        return s_Identification.gameDebugMode();
    }

    /**
     * An empty path gives false, and so does any exception, a null path included. Only a path that
     * exists returns true.
     */
    public static boolean existsFile(String filepath) {
        try {
            if (filepath.isEmpty()) {
                return false;
            }

            File file = new File(filepath);
            boolean result = file.exists();
            if (!result) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * The file is checked before anything is posted, so a missing APK is ignored without a
     * message. The installer intent is started on the UI thread, and any failure to start it is
     * swallowed.
     */
    static public void startApkInstaller(final String apkPath) {
        if (!existsFile(apkPath)) {
            return;
        }

        final Activity activity = MCAgent.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // A new-task flag lets the installer start as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                            "application/vnd.android.package-archive");
                    activity.startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * The URL is parsed and started as a view intent on the UI thread. Exceptions are swallowed,
     * such as having no activity that can handle the link.
     */
    static public void openBrowser(final String url) {
        final Activity activity = MCAgent.activity;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent != null) {
                        activity.startActivity(intent);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static public void copyToClipboard(final String text) {
        try {
            ClipData clipData = ClipData.newPlainText("Cocos Game", text);
            clipboardManager.setPrimaryClip(clipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static public String getClipboardContent() {
        String ret = "";
        try {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                ret = clipData.getItemAt(0).getText().toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * A package counts as installed when its PackageInfo can be fetched; NameNotFoundException
     * gives false.
     */
    static public boolean isAppInstalled(final String packageName) {
        PackageInfo packageInfo = null;
        PackageManager manager = MCAgent.activity.getPackageManager();
        try {
            packageInfo = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * Returns the package's versionName, or "" when the package is not found.
     */
    static public String getAppVersion(final String packageName) {
        PackageInfo packageInfo = null;
        PackageManager manager = MCAgent.activity.getPackageManager();
        try {
            packageInfo = manager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String ret = packageInfo == null ? "" : packageInfo.versionName;
        Log.d(TAG, "-----getAppVersion:[" + ret + "]-----");
        return ret;
    }

    //获取应用包名
    static public String getPackageName() {
        String ret = "";
        try {
            ret = MCAgent.activity.getPackageName();
        } catch (Exception e) {
            Log.e(TAG, "Exception", e);
            e.printStackTrace();
        }
        Log.d(TAG, "-----getPackageName:[" + ret + "]-----");
        return ret;
    }

    /**
     * Vibrates once for 600 ms; the vibrator service is fetched on each call.
     */
    public static void vibrate() {
        Activity activity = MCAgent.activity;
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(600);
    }

    /**
     * Acts only while the current configuration is landscape. With useSensor it lets the sensor
     * flip between the two landscape sides. Without it, the current side is locked: rotation 90
     * maps to landscape and 270 maps to reverse landscape. Any other rotation leaves the request
     * unchanged.
     */
    public static void autoRotate(boolean useSensor) {
        Activity activity = MCAgent.activity;
        Configuration config = activity.getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (useSensor) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                WindowManager windowManager = activity.getWindowManager();
                Display display = windowManager.getDefaultDisplay();

                int rotation = display.getRotation();
                if (Surface.ROTATION_90 == rotation) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (Surface.ROTATION_270 == rotation) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            }
        }
    }

    /**
     * 1 locks portrait and 2 allows either landscape side through the sensor; any other value is
     * only logged.
     */
    static public void switchOrientation(int val) {
        Activity activity = MCAgent.activity;

        switch (val) {
            case 1://MC_ORIENTATION_PORTRAIT:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 2://MC_ORIENTATION_LANDSCAPE:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            default:
                Log.w(TAG, "switchOrientation(" + val + ") not support!");
                break;
        }
    }

    /**
     * Builds the ping request as JSON with host, count and cmdline. The plain form is a host name
     * that becomes "ping -c 4 host". The JSON form is an object with host and optional count,
     * timeout (-W) and packetsize (-s). For example, {"host":"h","timeout":"2"} gives ping -c 4 -W
     * 2 h. A host starting with "-" is refused so ping cannot read it as an option. An empty
     * input, a refused host or bad JSON gives null.
     */
    private static JSONObject ping(String IP) {
        if (IP.isEmpty()) {
            return null;
        }

        JSONObject jsonObject = null;
        JSONArray cmdline = null;

        try {
            if (IP.startsWith("{") && IP.endsWith("}")) {
                jsonObject = new JSONObject(IP);

                // A JSON object with no host still gets a count but no cmdline. The public ping
                // then cannot read a command and returns false.
                if (jsonObject.has("host")) {
                    String host = jsonObject.getString("host");
                    if (host.startsWith("-")) {
                        return null;
                    }

                    cmdline = new JSONArray();
                    cmdline.put("/system/bin/ping");
                    cmdline.put("-c");
                    if (jsonObject.has("count")) {
                        cmdline.put(jsonObject.getString("count"));
                    } else {
                        cmdline.put(String.valueOf(4));
                    }

                    if (jsonObject.has("timeout")) {
                        cmdline.put("-W");
                        cmdline.put(jsonObject.getString("timeout"));
                    }

                    if (jsonObject.has("packetsize")) {
                        cmdline.put("-s");
                        cmdline.put(jsonObject.getString("packetsize"));
                    }

                    cmdline.put(host);
                }
            } else {
                if (IP.startsWith("-")) {
                    return null;
                }
                jsonObject = new JSONObject();
                jsonObject.put("host", IP);
                cmdline = new JSONArray();
                cmdline.put("/system/bin/ping");
                cmdline.put("-c");
                cmdline.put("4");
                cmdline.put(IP);
            }

            // Count is stored as 4 when the caller gave none, so the public ping can always look
            // it up.
            if (!jsonObject.has("count")) {
                jsonObject.put("count", 4);
            }

            if (cmdline != null) {
                jsonObject.put("cmdline", cmdline);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Returns true once the ping process has started and its reader task is queued. The measured
     * result arrives later through onPingResult with the same handler. A null request, a missing
     * cmdline, an exec failure or a count that getInt cannot read all end in the catch, and the
     * call returns false.
     */
    public static boolean ping(String IP, final int handler) {
        JSONObject jsonObject = ping(IP);
        boolean ret = false;

        try {
            JSONArray cmdline = jsonObject.optJSONArray("cmdline");
            String[] cmdarray = new String[cmdline.length()];
            for (int i = 0; i < cmdarray.length; i++) {
                cmdarray[i] = cmdline.getString(i);
            }
            final Process process = Runtime.getRuntime().exec(cmdarray);
            final InputStream errStream = process.getErrorStream();
            final InputStream stdStream = process.getInputStream();
            final String host = jsonObject.getString("host");
            jsonObject.getInt("count");

            // Fields start as the failure result: no IP, delay -1 and full packet loss (1.0). If
            // parsing stops early, whatever has been gathered is still posted.
            executorService.submit(new Runnable() {
                String IP = "";
                String msg = "";
                float delay = -1.0f;
                float packetloss = 1.0f;

                @Override
                public void run() {
                    // If the native side is not initialised, the ping is ended unread and no result
                    // is posted for this handler.
                    if (MCAgent.nativeInited == false){
                        process.destroy();
                        return;
                    }

                    BufferedReader stdReader = null;
                    BufferedReader errReader = null;
                    try {
                        stdReader = new BufferedReader(new InputStreamReader(stdStream));
                        errReader = new BufferedReader(new InputStreamReader(errStream));

                        //response example
                        // PING ping.example (203.0.113.62) 56(84) bytes of data.
                        // 64 bytes from 203.0.113.62: icmp_seq=1 ttl=52 time=25.7 ms
                        // 64 bytes from 203.0.113.62: icmp_seq=2 ttl=52 time=38.1 ms
                        // 64 bytes from 203.0.113.62: icmp_seq=3 ttl=52 time=25.7 ms
                        // 64 bytes from 203.0.113.62: icmp_seq=4 ttl=52 time=26.7 ms
                        //
                        // --- ping.example ping statistics ---
                        // 4 packets transmitted, 4 received, 0% packet loss, time 3004ms
                        // rtt min/avg/max/mdev = 25.720/29.023/38.123/5.107 ms

                        String line = stdReader.readLine();
                        // Empty standard output means ping failed, so the first error line, or a
                        // generic text, becomes the message.
                        if (line == null) {
                            msg = errReader.readLine();
                            if (msg == null) {
                                msg = "PING " + host + ": something error";
                            }
                            throw new Exception(msg);
                        }

                        msg = line;
                        if (!line.startsWith("PING ")) {
                            throw new Exception(msg);
                        }

                        // The resolved address is taken from between the first pair of parentheses
                        // in the PING header line.
                        IP = line.substring(line.indexOf("(") + 1, line.indexOf(")"));

                        String MSG_RECEIVED = "received";
                        String MSG_RTT = "rtt";
                        // Standard output is read to its end before any error line, because the
                        // second read only runs once the first returns null. Each line read is
                        // appended to msg.
                        while ((line = stdReader.readLine()) != null
                                || (line = errReader.readLine()) != null) {
                            msg += "\n" + line;
                            if (line.contains("packet loss")) {
                                // The number after "received, " and before "%" is the loss
                                // percentage. For example, "4 packets transmitted, 3 received, 25%
                                // packet loss" gives 25 / 100 = 0.25.
                                packetloss = Float.valueOf(line.substring(line.indexOf(MSG_RECEIVED) + MSG_RECEIVED.length() + 2, line.indexOf('%'))) / 100.0f;
                            } else if (line.contains(MSG_RTT)) {
                                // The second slash-separated value after "= " is the average. For
                                // example, "rtt min/avg/max/mdev = 25.720/29.023/38.123/5.107 ms"
                                // gives a delay of 29.023.
                                delay = Float.valueOf(line.substring(line.indexOf('=') + 2, line.indexOf("ms")).split("/")[1]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            stdReader.close();
                            errReader.close();
                            stdStream.close();
                            errStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after the finally block, so a result is posted whether parsing
                    // succeeded or not.
                    onPingResult(handler, IP, delay, packetloss, msg);
                }
            });

            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    //设置语言切换
    static public void setLocale(String lang, String country) {
        Resources resources = MCAgent.activity.getResources();
        Configuration config = resources.getConfiguration();
        if (!config.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang, country);
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLocale(locale);
            } else {
                config.locale = locale;
            }
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        } else {
            Log.d(TAG, "current language = " + lang);
        }
    }

    /**
     * Starts the package's launcher activity on the UI thread; a package with no launch intent, or
     * a failure, is ignored.
     */
    static public void openApp(final String packageName) {
        MCAgent.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = MCAgent.activity.getPackageManager().getLaunchIntentForPackage(packageName);
                    if (intent != null) {
                        MCAgent.activity.startActivity(intent);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * Asks the media scanner to index the file by broadcasting a file URI built from the raw path;
     * errors are swallowed.
     */
    static public void scanFileAsync(String filename) {
        try {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filename));
            MCAgent.activity.sendBroadcast(scanIntent);
        } catch (Exception ignored) {
        }
    }

    /**
     * Moves the end of playback from the UI thread to the GL thread before native code sees it.
     */
    private static void onFinishVoicePlaying(final int handler, final String event) {
        MCAgent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeOnFinishVoicePlaying(handler, event);
            }
        });
    }

    /**
     * The nativeInited check runs on the GL thread, so a result that is queued before native
     * shutdown is dropped.
     */
    private static void onPingResult(final int handler, final String IP, final float delay, final float packetloss, final String msg) {
        MCAgent.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (!MCAgent.nativeInited) return;
                nativeOnPingResult(handler, IP, delay, packetloss, msg);
            }
        });
    }

    /**
     * The three change forwarders run on the GL thread and call native code only while it is
     * initialised.
     */
    private static void onGameBatteryInfoChanged(GameBatteryInfo info) {
        if (MCAgent.nativeInited) nativeOnGameBatteryInfoChanged(info);
    }

    private static void onGameWifiInfoChanged(GameWifiInfo info) {
        if (MCAgent.nativeInited) nativeOnGameWifiInfoChanged(info);
    }

    private static void onGameNetworkInfoChanged() {
        if (MCAgent.nativeInited) nativeOnGameNetworkInfoChanged();
    }

    /**
     * Return the same objects that the receiver updates, not snapshots, so a reader sees later
     * broadcasts too.
     */
    static public Object getGameBatteryInfo() {
        return s_GameBatteryInfo;
    }

    static public Object getGameWifiInfo() {
        return s_GameWifiInfo;
    }

    /**
     * One receiver is registered under three filters; registration errors are ignored.
     */
    public static void onResume(Activity activity) {
        try {
            activity.registerReceiver(mPhoneInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            activity.registerReceiver(mPhoneInfoReceiver, new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
            activity.registerReceiver(mPhoneInfoReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception ignored) {
        }
    }

    /**
     * One unregister call removes the receiver from all three filters.
     */
    public static void onPause(Activity activity) {
        try {
            activity.unregisterReceiver(mPhoneInfoReceiver);
        } catch (Exception ignored) {
        }
    }

    // Native methods

    private static native void nativeOnRequestExternalStoragePermission();

    private static native void nativeOnFinishVoicePlaying(int handler, String event);

    private static native void nativeOnGameBatteryInfoChanged(GameBatteryInfo gameBatteryInfo);

    private static native void nativeOnGameWifiInfoChanged(GameWifiInfo gameWifiInfo);

    private static native void nativeOnGameNetworkInfoChanged();

    private static native void nativeOnPingResult(int handler, String IP, float delay, float packetloss, String msg);

    /**
     * Updates the shared battery and wifi objects in place, then hands them to native code on the
     * GL thread.
     */
    private static BroadcastReceiver mPhoneInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(android.content.Intent.ACTION_BATTERY_CHANGED)) {
                // Status and level come from the system battery extras, and 0 is used when an
                // extra is missing.
                s_GameBatteryInfo.batteryState = intent.getIntExtra("status", 0);
                s_GameBatteryInfo.batteryLevel = intent.getIntExtra("level", 0);

                MCAgent.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onGameBatteryInfoChanged(s_GameBatteryInfo);
                    }
                });
            } else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                s_GameWifiInfo.wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

                WifiManager wifiManager = (WifiManager) MCAgent.activity.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = null;
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Signal level, on a 0–4 scale, is updated only when there is a connected access
                // point (BSSID not null); otherwise the previous level is kept.
                if (wifiInfo != null && wifiInfo.getBSSID() != null) {
                    s_GameWifiInfo.wifiLevel =
                            WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
                }

                MCAgent.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onGameWifiInfoChanged(s_GameWifiInfo);
                    }
                });
            } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Connectivity changes carry no data; native code is only told to query the
                // network again.
                MCAgent.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        onGameNetworkInfoChanged();
                    }
                });
            }
        }
    };
}
