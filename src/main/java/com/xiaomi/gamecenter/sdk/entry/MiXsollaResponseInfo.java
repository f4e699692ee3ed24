/*
 * Wraps the pay screen's result code for the game's listener.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiXsollaResponseInfo {
    private final int code;

    public MiXsollaResponseInfo(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
