/* Stands in for the Google Mobile Ads SDK's interstitial ad (outside SDK); own code written from its callers. */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that shows nothing. A load succeeds only with a non-empty ad unit id; the
 * listener is called at once on the caller's thread.
 */
public final class InterstitialAd {
    private String unitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** True when an ad is loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        loaded = unitId != null && unitId.length() > 0;
        if (listener != null) {
            if (loaded) {
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(1);
            }
        }
    }

    /** Shows the loaded ad: it opens and closes at once. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
