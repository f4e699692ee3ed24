package com.uc108.mobile.commentsdk;

/**
 * The key and IV of the APK comment, held by the native library of the comment SDK.
 */
public class NativeData {
    static {
        System.loadLibrary("commentsdk");
    }

    public native String getPassword();

    public native String getIV();
}
