/*
 * Calls the static methods of the Bugtags class by reflection, so the app builds and runs with or
 * without that library. The class is looked up once, when BugtagsProxy loads. Each public method
 * passes a target method name, its parameter types and its arguments to call. call returns at once
 * when the class is absent.
 */
package com.uc108.mobile.runtime;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * Forwards to the Bugtags bug-report SDK when a build carries it, and does nothing otherwise.
 */
public class BugtagsProxy {
    private static final String TAG = "BugtagsProxy";
    private static Class<?> bugtags;

    static {
        try {
            bugtags = Class.forName("com.bugtags.library.Bugtags");
        } catch (ClassNotFoundException e) {
            Log.d(TAG, "Bugtags is not in this build");
        }
    }

    private static void call(String name, Class<?>[] types, Object... args) {
        if (bugtags == null) {
            return;
        }
        try {
            Method method = bugtags.getMethod(name, types);
            method.invoke(null, args);
        } catch (Exception e) {
            // Any failure to find or invoke the method is logged as a warning and not rethrown, so
            // the caller carries on as if Bugtags were absent.
            Log.w(TAG, name, e);
        }
    }

    public static void setUserData(String key, String value) {
        call("setUserData", new Class<?>[]{String.class, String.class}, key, value);
    }

    public static void onResume(Activity activity) {
        call("onResume", new Class<?>[]{Activity.class}, activity);
    }

    public static void onPause(Activity activity) {
        call("onPause", new Class<?>[]{Activity.class}, activity);
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        call("onDispatchTouchEvent", new Class<?>[]{Activity.class, MotionEvent.class}, activity, event);
    }
}
