/*
 * Holds one key/value entry with its nesting level and parent key. Two entries are equal when
 * level, parent key and key match, whatever their values, and hashCode mixes the same three fields
 * to stay consistent with that.
 */
package com.uc108.mobile.commentsdk.model;

public class KeyValue {
    public int leave = 0;
    public String parentkey = "";
    public String key = "";
    public String value = "";

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof KeyValue))
            return false;
        KeyValue other = (KeyValue)obj;
        if(this.leave == other.leave &&
                this.parentkey.equals(other.parentkey) &&
                this.key.equals(other.key))
            return true;
        else
            return false;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * leave + parentkey.hashCode()) + key.hashCode();
    }
}
