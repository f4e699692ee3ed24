package com.dallalia.mobile.comfunsharesdk;

/**
 * The result of one share request, given by the caller of DallaliaShareSDK.share.
 */
public interface DallaliaShareListener {
    void onComplete(int code, Object data);

    void onError(int code, String msg);

    void onCancel();
}
