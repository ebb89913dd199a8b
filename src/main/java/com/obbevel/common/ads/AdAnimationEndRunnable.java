/*
 * Flips the shared ad flipper to its next child, then has the ad manager schedule the following
 * ad; AnimatedAdView posts it after an animation ends.
 */
package com.obbevel.common.ads;

final class AdAnimationEndRunnable
        implements Runnable {
    final AnimatedAdView animatedView;

    AdAnimationEndRunnable(AnimatedAdView animatedView) {
        this.animatedView = animatedView;
    }

    public final void run() {
        animatedView.adManager.viewFlipper.showNext();
        animatedView.adManager.scheduleNextAd();
    }
}
