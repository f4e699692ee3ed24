/*
 * Stand-in for Google Mobile Ads (not served by Maven Central), an ad service: a plain stand-in
 * with no network and no real ads. A request carries no targeting here.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
