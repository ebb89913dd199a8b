/*
 * Ad page view that, when its animation ends while the flipper shows an AdPageView, posts a
 * delayed flip to the next ad.
 */
package com.obbevel.common.ads;

import android.content.Context;

final class AnimatedAdView extends AdPageView {
    final AdManager adManager;

    AnimatedAdView(AdManager adManager, Context context) {
        super(context);
        this.adManager = adManager;
    }

    protected final void onAnimationEnd() {
        if (adManager.viewFlipper.getCurrentView() instanceof AdPageView) {
            // One AdAnimationEndRunnable is created lazily and reused on later posts; the 10000 ms
            // delay puts the next flip ten seconds after the animation.
            if (adManager.animationEndTask == null) {
                adManager.animationEndTask = new AdAnimationEndRunnable(this);
            }
            adManager.handler.postDelayed(adManager.animationEndTask, 10000);
        }
    }
}
