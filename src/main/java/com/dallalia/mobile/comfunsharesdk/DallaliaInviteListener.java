package com.dallalia.mobile.comfunsharesdk;

/**
 * The result of a Facebook game request; onComplete gives the number of invited friends.
 */
public interface DallaliaInviteListener {
    void onComplete(int code, int recipientCount);

    void onError(int code, String msg);

    void onCancel();
}
