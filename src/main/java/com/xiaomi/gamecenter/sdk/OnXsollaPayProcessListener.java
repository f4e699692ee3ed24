package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiXsollaResponseInfo;

/**
 * The pay result for the game: code 3008 paid, 3009 closed, anything else failed.
 */
public interface OnXsollaPayProcessListener {
    void finishPrivonorPayProcess(MiXsollaResponseInfo responseInfo);
}
