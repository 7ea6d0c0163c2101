package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads (not served here): told when a shown interstitial closes.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
