/*
 * Called after logout has reset the saved account type.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnLogoutProcessListener {
    void finishLogoutProcess();
}
