package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener: ad events, each a no-op unless overridden.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdLoaded() {
    }
}
