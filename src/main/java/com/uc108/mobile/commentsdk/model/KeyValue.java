package com.uc108.mobile.commentsdk.model;

public class KeyValue {
    public int leave = 0;
    public String parentkey = "";
    public String key = "";
    public String value = "";

    @Override
    public boolean equals(Object obj) {
        KeyValue other = (KeyValue)obj;
        if(this.leave == other.leave &&
                this.parentkey.equals(other.parentkey) &&
                this.key.equals(other.key))
            return true;
        else
            return false;
    }
}
