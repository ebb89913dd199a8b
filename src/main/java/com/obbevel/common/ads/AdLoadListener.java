/*
 * Passes banner ad events to the owning AdManager. A loaded banner replaces the container's
 * contents unless ads are disabled or the user is ad-free. Leaving the app counts as a click.
 */
package com.obbevel.common.ads;

import com.google.android.gms.ads.AdListener;
import com.obbevel.common.ObbevelActivity;

final class AdLoadListener extends AdListener {

    final AdManager owner;

    AdLoadListener(AdManager adManager) {
        owner = adManager;
    }

    @Override
    public final void onAdLoaded() {
        if (!ObbevelActivity.adsDisabled && !owner.prefs.isAdFree()) {
            owner.bannerLoaded = true;
            owner.adContainer.removeAllViews();
            owner.adContainer.addView(owner.adView);
        }
    }

    @Override
    public final void onAdLeftApplication() {
        super.onAdLeftApplication();

        owner.setAdClicked(true);
    }

    @Override
    public final void onAdFailedToLoad(int errorCode) {
        // The fallback runs only if no banner has loaded yet, so a failed refresh after a success
        // does not trigger it.
        if (!owner.bannerLoaded) {
            owner.loadFallback();
        }
    }

}
