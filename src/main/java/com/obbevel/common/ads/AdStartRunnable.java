/*
 * Shows the start ad once an ad loader exists. Without an advertising id it only starts loading
 * one, so showStart runs only when adId is set.
 */
package com.obbevel.common.ads;

final class AdStartRunnable
        implements Runnable {
    final AdManager adManager;

    AdStartRunnable(AdManager adManager) {
        this.adManager = adManager;
    }

    public final void run() {
        if (adManager.adLoader != null) {
            if (adManager.adId == null) {
                adManager.loadAdId(adManager);
            } else {
                adManager.showStart();
            }
        }
    }
}
