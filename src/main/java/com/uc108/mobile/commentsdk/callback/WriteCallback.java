package com.uc108.mobile.commentsdk.callback;

/**
 * The result of a background write.
 */
public interface WriteCallback {
    void onSuccess();

    void onError(int errorType, String message);
}
