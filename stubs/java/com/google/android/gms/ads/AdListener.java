/* Stands in for the Google Mobile Ads SDK's ad listener (outside SDK); own code written from its callers. */
package com.google.android.gms.ads;

/**
 * Receives the events of a banner or interstitial; every method does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
