/*
 * On each refresh tick, moves the ad flipper to its next view while the banner is enabled,
 * attaching nextView first if needed.
 */
package com.obbevel.common.ads;

final class AdRefreshRunnable
        implements Runnable {
    final AdRefreshTimerTask timerTask;

    AdRefreshRunnable(AdRefreshTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    public final void run() {
        // The two conditions differ on bannerLoaded, so at most one branch runs and the flipper
        // advances at most once per call. A loaded banner flips only when child 0 is an AdView.
        if ((timerTask.adManager.viewFlipper.getChildAt(0) instanceof com.google.android.gms.ads.AdView) && timerTask.adManager.bannerLoaded && timerTask.adManager.bannerEnabled) {
            // addView throws for a view that already has a parent, so nextView is added only when
            // detached.
            if (timerTask.adManager.nextView.getParent() == null) {
                timerTask.adManager.viewFlipper.addView(timerTask.adManager.nextView);
            }
            timerTask.adManager.viewFlipper.showNext();
        }
        if (!timerTask.adManager.bannerLoaded && timerTask.adManager.bannerEnabled) {
            if (timerTask.adManager.nextView.getParent() == null) {
                timerTask.adManager.viewFlipper.addView(timerTask.adManager.nextView);
            }
            timerTask.adManager.viewFlipper.showNext();
        }
    }
}
