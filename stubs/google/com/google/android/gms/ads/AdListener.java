package com.google.android.gms.ads;

/**
 * Stand-in for the Mobile Ads listener: the banner's callbacks, empty by default.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
