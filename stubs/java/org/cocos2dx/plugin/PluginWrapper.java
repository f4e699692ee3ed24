/*
 * Stand-in for the Cocos2d-x plugin-x PluginWrapper in the form the runtime calls: plugin-x hands
 * the activity's life to the plugins it loaded. No plugin is loaded here, so it logs what it is
 * handed.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class PluginWrapper {
    private static final String TAG = "PluginWrapper";

    public static void init(Activity activity) {
        Log.d(TAG, "init");
    }

    public static void setGLSurfaceView(GLSurfaceView view) {
        Log.d(TAG, "setGLSurfaceView");
    }

    public static void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent " + intent);
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public static void end() {
        Log.d(TAG, "end");
    }
}
