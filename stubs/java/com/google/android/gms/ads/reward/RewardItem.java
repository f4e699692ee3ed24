/*
 * Stand-in for Google Mobile Ads (not served by Maven Central), an ad service: a plain stand-in
 * with no network and no real ads. The reward of a watched video; the app reads nothing of it.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
