/*
 * Click handler for the exit-screen ad. It disables the exit ad, opens a store link built from the
 * ad's query parameters, logs an exit click, then asks the manager to update its ads.
 */
package com.obbevel.common.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.tracking.Tracker;

final class AdExitClickListener implements View.OnClickListener {
    final AdManager adManager;
    private final String adParams;

    AdExitClickListener(AdManager adManager, String param) {
        this.adManager = adManager;
        adParams = param;
    }

    public final void onClick(View view) {
        adManager.exitEnabled = false;
        // This is the same forwarder link as the banner's, plus premium=1; it is replaced below
        // for the market store.
        String url = "http://games.example/adforwarder.php?" + adParams + "&target=" + AdManager.getStoreName() + "&premium=1";
        if ("market".equals(AdManager.getStoreName()))
        {
            url = "https://play.google.com/store/apps/details?id" + adParams.substring(adParams.indexOf("=")) + "&referrer=utm_source%3D" + ActivityHolder.getInstance().getSource() + "%26utm_medium%3Downgame%26utm_campaign%3Dexitad";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        adManager.activity.startActivity(intent);
        Tracker.getInstance().trackEvent("Ad", "Click", "Exit", 0L);
        // Runs after the intent is started and the click is logged, with only the first updateAds
        // flag set.
        adManager.updateAds(true, false, false);
    }
}
