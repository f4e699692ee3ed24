/*
 * Immutable account record that crosses components as a Parcelable. writeToParcel and CREATOR must
 * keep the same field order (uid, sessionId, nikename), or a read shifts values into the wrong
 * fields.
 */
package com.xiaomi.gamecenter.sdk.entry;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The account a login hands back to the game.
 */
public class MiAccountInfo implements Parcelable {
    private final long uid;
    private final String sessionId;
    private final String nikename;

    public MiAccountInfo(long uid, String sessionId, String nikename) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.nikename = nikename;
    }

    /**
     * The uid is stored as a long but returned as its decimal string: 123456789 gives "123456789".
     */
    public String getUid() {
        return String.valueOf(uid);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getNikename() {
        return nikename;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(sessionId);
        dest.writeString(nikename);
    }

    public static final Creator<MiAccountInfo> CREATOR = new Creator<MiAccountInfo>() {
        @Override
        public MiAccountInfo createFromParcel(Parcel source) {
            // Java evaluates arguments left to right, so the reads match the write order.
            return new MiAccountInfo(source.readLong(), source.readString(), source.readString());
        }

        @Override
        public MiAccountInfo[] newArray(int size) {
            return new MiAccountInfo[size];
        }
    };
}
