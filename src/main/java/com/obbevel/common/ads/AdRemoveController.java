package com.obbevel.common.ads;

import android.os.Handler;
import android.os.Looper;

import com.obbevel.common.AppContext;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.tracking.ObbevelCBAndTrackActivity;
import com.obbevel.common.tracking.Tracker;

/**
 * Offers the ad-free version of the game (the offer comes from the server).
 */
public final class AdRemoveController {
    final AdManager adManager;
    final AppContext appContext;
    final Handler handler = new Handler(Looper.getMainLooper());
    final Settings prefs = Settings.getInstance();

    /** adManager may be null. */
    public AdRemoveController(AdManager adManager, AppContext appContext) {
        this.adManager = adManager;
        this.appContext = appContext;
    }

    /**
     * Loads the offer on a new thread and shows it when enabled, unless ads are off or the offer
     * was shown in this run already (the offer dialog sets ObbevelActivity.adsDisabled).
     */
    public void show() {
        // Any of these ends it before the thread starts: the no-ads build, already offered in this
        // run, bought ad-free, or flags enabled. A null adManager skips the flags check.
        if (ObbevelCBAndTrackActivity.noAds || ObbevelActivity.adsDisabled || prefs.isAdFree()
                || adManager != null && adManager.flags.isEnabled()) {
            return;
        }
        new Thread(new AdRemoveInfoLoader(this)).start();
    }

    /** Tracks how often the offer was shown so far. */
    public void onExit() {
        // Reports the stored "update_offered" count, 0 when never set; this method doesn't change
        // it.
        Tracker.getInstance().trackEvent("Offer", "Shown", "update_offered", prefs.getInt("update_offered", 0));
    }
}
