/*
 * Hosts a Cocos2d-x game runtime in an Android activity and makes sure its native libraries are
 * present before the engine starts. onCreate shows a loading dialog that the back key cannot
 * close, sets up PluginWrapper and MCAgent, then calls libReady. libReady loads bundled libraries,
 * loads cached copies from the update directory, or extracts libs.7z from assets on a worker
 * thread and resumes through after7zExtracted. The library path that libReady stores in the intent
 * is later checked by onLoadNativeLibraries to pick the loader. initCocosEngine hands
 * pluginCallback to MCAgent, which can dismiss the loading dialog.
 */
package com.uc108.mobile.runtime;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.hu.andun7z.AndUn7z;
import com.uc108.mobile.libmcruntimebase.R;
import com.uc108.mobile.library.mcagent.BusinessUtils;
import com.uc108.mobile.library.mcagent.DeviceUtils;
import com.uc108.mobile.library.mcagent.IPluginCallback;
import com.uc108.mobile.library.mcagent.MCAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.InterfaceAnalytics;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    private static final String TAG = "AppActivity";
    public static final String DYNAMIC_LIBRARY_PATH_STRING = "DynamicLibraryPath";
    /**
     * Orientation comes from native code, so verifySurface and initCocosEngine both follow the
     * game's own setting.
     */
    public boolean isLandscape() {
        return nativeIsLandScape();
    }
    @Override
    public boolean is3DGame() {
        return nativeIs3DGame();
    }

    // set runtime params before init runtime
    private native void initLaunchParams(String launchParams);

    /**
     * MCAgent is told the native side is ready only when the superclass reports that it took the
     * render setup.
     */
    @Override
    public boolean initGLRender(int width, int height, final Runnable startTask) {
        boolean take = super.initGLRender(width, height, startTask);
        if(take) {
            MCAgent.nativeReady();
        }
        return take;
    }

    /**
     * Accepts a surface only when its shape matches the native orientation. For example, a
     * landscape game gets true for 1920x1080 and false for 1080x1920. A square or zero-sized
     * surface always gets false.
     */
    @Override
    public boolean verifySurface(int width, int height) {
        if(width == 0 || height == 0) return false;

        boolean landscape = isLandscape();
        if (landscape && width > height) {
            return true;
        } else if (width < height && !landscape) {
            return true;
        }

        return false;
    }
    
    private ArrayList<HashMap<String, String>> mLogs = new ArrayList<HashMap<String, String>>();

    /**
     * Loading dialog created in onCreate. onDestroyLoadingDialog sets it to null, so a second
     * dismiss request does nothing.
     */
    private Dialog dialog;

    /**
     * Passed to MCAgent.readyCocos in initCocosEngine so the agent can reach back into this
     * activity's threads and dialog.
     */
    private IPluginCallback pluginCallback = new IPluginCallback() {
        @Override
        public void onPluginReady(InterfaceAnalytics data) {
        }
        @Override
        public void onDestroyLoadingDialog() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
        @Override
        public void runOnGLThread(final Runnable r){
            AppActivity.this.runOnGLThread(r);
        }
        @Override
        public void endCocos(){
            // Posts to the UI thread, so endCocos runs there whichever thread invokes the
            // callback.
            AppActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppActivity.this.endCocos();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "BuildConfig @1.2.20181109.0");

        super.onCreate(savedInstanceState);

        // The overridden onBackPressed swallows the back key, so only onDestroyLoadingDialog can
        // remove this dialog.
        dialog = new Dialog(this, R.style.LoadingScene) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_main);
            }
            @Override    
            public void onBackPressed() { //屏蔽返回键
                Log.d(TAG, "wait for script to process dialog dismiss");
            }
        };
        dialog.show();

        // These are set up before the library check, so they exist even when extraction follows or
        // an alert ends the activity.
        PluginWrapper.init(this);

        MCAgent.init(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  

        BugtagsProxy.setUserData("engineVersion", BusinessUtils.getEngineVersion());

        // libReady is true only when the libraries are already loaded. Otherwise initCocosEngine
        // comes later from after7zExtracted, or not at all when an alert is shown. Posting delays
        // the engine start until onCreate has returned.
        if(libReady()) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initCocosEngine();
                }
            });
        }
    }

    /**
     * Both cancelling and the quit button finish the activity, so this alert always ends it.
     */
    void alertMessage(int textId) {
        new AlertDialog.Builder(AppActivity.this)
            .setMessage(textId)
            .setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
            })
            .setNeutralButton(R.string.quit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
            })
            .create().show();
    }

    /**
     * Called from the extraction thread, so it moves to the UI thread before starting the engine
     * or showing the failure alert.
     */
    void after7zExtracted(final boolean succ) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(succ) {
                    initCocosEngine();
                } else {
                    alertMessage(R.string.ngin_extract);
                }
            }
        });
    }

    /**
     * Builds a shared library file name; for example, "mc5" gives "libmc5.so".
     */
    static String libFile(String name) {
        return "lib" + name + ".so";
    }

    /**
     * Folder under the update directory that holds libraries copied from the cache or extracted
     * from libs.7z.
     */
    static File libDir() {
        return new File(BusinessUtils.getUpdateDirectory(), "lib");
    }

    private static String dynamicLibraryPath() {
        return libDir() + "/libcocos2dlua.so.20181109.0";
    }

    /**
     * For each library in list order, uses the APK's native library folder through loadLibrary
     * when the file is there. Otherwise it loads the copy in libDir by absolute path.
     */
    void libCommonLoad() {
        // ["gnustl_shared", "mc5"]
        final String LIBDIR = getApplicationInfo().nativeLibraryDir;
        for(String lib : new String[]{"gnustl_shared", "mc5"}) {
            if(new File(LIBDIR, libFile(lib)).exists())
                System.loadLibrary(lib);
            else
                System.load(new File(libDir(), libFile(lib)).getAbsolutePath());
        }
    }

    /**
     * Returns true only when the asset opens. A missing asset throws IOException, which is logged,
     * and the result is false.
     */
    boolean assetsFileExists(String file) {
        boolean ret = false;
        try {
            InputStream stream = getAssets().open(file, AssetManager.ACCESS_UNKNOWN);
            if(stream != null) {
                ret = true;
            }
            if(ret)stream.close();
        } catch(IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Takes one of three paths. Bundled engine: load the common libraries and return true.
     * Complete cache: load them and return true. Otherwise: extract libs.7z in the background or
     * show an alert, and return false.
     */
    boolean libReady() {
        final String LIBDIR = getApplicationInfo().nativeLibraryDir;
        // In this branch no library path is put in the intent, so onLoadNativeLibraries falls back
        // to the superclass loader.
        if(new File(LIBDIR, libFile("cocos2dlua")).exists()) {
            libCommonLoad();
            return true;
        } else {
            final File libdir = libDir();
            boolean isCacheLibReady = true;
            // All three files must exist. The check stops at the first one that is missing.
            for(String file: new String[]{
                        libFile("gnustl_shared"), libFile("mc5"),
                        "libcocos2dlua.so.20181109.0"}) {
                if(!new File(libdir, file).exists()) {
                    isCacheLibReady = false;
                    break;
                }
            }
            if(isCacheLibReady) {
                libCommonLoad();
            } else {
                // The old library folder is removed before extraction writes into it.
                if(libdir.exists())libdir.delete();
                if(assetsFileExists("libs.7z")) {
                    // Extraction runs off the UI thread. The libraries are loaded on this thread
                    // before after7zExtracted starts the engine.
                    Thread extractThread = new Thread("extract libs.7z") {
                        @Override
                        public void run() {
                            boolean succ = AndUn7z.extractAssets(AppActivity.this, "libs.7z", libdir.getAbsolutePath());
                            // the libraries are only there when extraction succeeded
                            if(succ) libCommonLoad();
                            after7zExtracted(succ);
                        }
                    };
                    extractThread.start();
                } else {
                    alertMessage(R.string.ngin_file);
                }
            }
            // pass the dynamic loader path
            getIntent().putExtra(DYNAMIC_LIBRARY_PATH_STRING, dynamicLibraryPath());
            // In both non-bundled paths the intent already holds the dynamic path. Returning false
            // while extraction runs keeps onCreate from starting the engine too early.
            return isCacheLibReady;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // DeviceUtils receives permission results before the superclass handles them.
        DeviceUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginWrapper.onNewIntent(intent);
        BusinessUtils.onNewIntent(intent);
    }
	
    /**
     * Runs after the libraries are ready. It registers the plugin callback and locks orientation
     * to landscape or portrait. In debug builds it keeps the screen on, warns when there is no
     * Wi-Fi or ethernet link, and records the Wi-Fi address.
     */
    @Override
    protected void initCocosEngine() {
        super.initCocosEngine();

        MCAgent.readyCocos( pluginCallback );

        setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if(nativeIsDebug()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if(isNetworkConnected() == false) {
            	AlertDialog.Builder dialog = new AlertDialog.Builder(AppActivity.this);
            	dialog.setTitle("Warning");
            	dialog.setMessage("Please open WIFI for debuging...");
            	dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            	    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
            	        // Opens the Wi-Fi settings screen, then finishes the activity and ends the
            	        // process.
            	        startActivity(new Intent("android.settings.WIFI_SETTINGS"));  
           	            AppActivity.this.finish();
        	            System.exit(0);
            	    }
            	});
            	dialog.setNegativeButton("Cancel",null);
            	dialog.setCancelable(true);
            	dialog.show();
            }

            hostIpAddress = getHostIpAddress();
        }
    }

    /**
     * Sends {"LaunchMode": ..., "LaunchPath": ...} to native code before the superclass init. A
     * missing LaunchPath extra becomes "". If building the JSON fails, the native call is skipped
     * but super.init still runs.
     */
    @Override
    public void init() {
        try {
            String launchPath = getIntent().getStringExtra("LaunchPath");
            if(launchPath == null) launchPath = "";
            JSONObject params = new JSONObject();
            params.put("LaunchMode", MCAgent.LAUNCH_MODE_ALONE);
            params.put("LaunchPath", launchPath);
            String launchParams = params.toString();
            Log.d(TAG, launchParams);
            initLaunchParams(launchParams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.init();
    }

    public void endCocos() {
        Log.d(TAG, "endCocos");
    }

    /**
     * Returns null when the package lookup fails or the manifest has no meta-data.
     */
    public Bundle getMetaData(){
        Bundle md=null;
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(),PackageManager.GET_META_DATA);
            md=appInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return md;
    }

    /**
     * Returns true only when the active network is Wi-Fi or ethernet, so a mobile-data-only link
     * counts as not connected. TYPE_ETHERNET is read by reflection; if the field is missing, only
     * Wi-Fi is accepted.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            List<Integer> connectivityTypes = new ArrayList<Integer>();
            connectivityTypes.add(ConnectivityManager.TYPE_WIFI);
            try {
                final Field field = ConnectivityManager.class.getDeclaredField("TYPE_ETHERNET");
                connectivityTypes.add(field.getInt(null));
            } catch (NoSuchFieldException ignored) {
                //ignored
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (info != null && connectivityTypes.contains(info.getType())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    static String hostIpAddress = "0.0.0.0";

    public String getHostIpAddress()
    {
        WifiManager wifiMgr = (WifiManager)getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        String ipString = ((ip >>  0) & 0xFF) + "." +
            ((ip >>  8) & 0xFF) + "." +
            ((ip >> 16) & 0xFF) + "." +
            (ip >> 24 & 0xFF);
        return ipString;
    }

    public static String getLocalIpAddress()
    {
        return hostIpAddress;
    }

    @Override
    public void onResume() {
        super.onResume();
        PluginWrapper.onResume(this);
        MCAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        PluginWrapper.onPause(this);
        MCAgent.onPause(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginWrapper.onDestroy(this);
        MCAgent.onDestroy(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The back key goes to the GL view so the game handles it. It is always reported as consumed
     * and never reaches the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mGLSurfaceView.requestFocus();
            mGLSurfaceView.onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView ret = super.onCreateView();
        // On systems older than Ice Cream Sandwich, or on the one model and brand pair checked
        // below, the view asks for RGB565 color with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        if(fixEGLConfigChooser()) {
            ret.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        }
        PluginWrapper.setGLSurfaceView(ret);
        return ret;
    }

    boolean fixEGLConfigChooser() {
        // Compares the system version with Ice Cream Sandwich. Only an exact match on both model
        // and brand triggers the device case.
        boolean api = (DeviceUtils.getSystemVersion() < Build.VERSION_CODES.ICE_CREAM_SANDWICH);
        String model = DeviceUtils.getPhoneModel();
        String brand = DeviceUtils.getPhoneBrand();
        Log.d(TAG, "fixEGLConfigChooser()#model=" + model + ", brand=" + brand);
        boolean deviceNeed = (model.equals("Nexus 7") && brand.equals("google"));
        return api || deviceNeed;
    }

    /**
     * Returns 0 when loading succeeds and 1 when an exception is thrown or the library cannot be
     * linked.
     */
    protected int onDynamicLoadNativeLibraries(String path) {
        try {
            System.load(path);
        } catch(Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
            return 1;
        }
        return 0;
    }

    /**
     * System.load is used only when the intent's path equals the current dynamicLibraryPath. A
     * missing extra, as in the bundled case, or a different path uses the superclass loader.
     */
    @Override
    protected int onLoadNativeLibraries() {
        final String DYNAMIC_PATH = getIntent().getStringExtra(DYNAMIC_LIBRARY_PATH_STRING);
        if(DYNAMIC_PATH == null || !DYNAMIC_PATH.equals(dynamicLibraryPath())) {
            return super.onLoadNativeLibraries();
        } else {
            return onDynamicLoadNativeLibraries(DYNAMIC_PATH);
        }
    }

    /**
     * The native app delegate is released on the UI thread.
     */
    @Override
    public void destoryRuntime() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                nativeReleaseAppDelegate();
            }
        });// runOnUiThread
    }

    /**
     * nativeRuntimeEnd is queued on the GL thread so the runtime ends on the thread that renders
     * it.
     */
    public void terminateRuntime() {
        Log.d(TAG, "terminateRuntime");
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeRuntimeEnd();
            }
        });
	}

    /**
     * Native queries that set debug behavior, orientation and the 3D flag for this activity.
     */
    private static native boolean nativeIsDebug();
    private static native boolean nativeIsLandScape();
    private static native boolean nativeIs3DGame();

    /**
     * 槽函数:释放runtime
     */
    protected static native void nativeReleaseAppDelegate();
    /**
     * 槽函数:退出结束GLThread
     */
    protected static native void nativeRuntimeEnd();
}
