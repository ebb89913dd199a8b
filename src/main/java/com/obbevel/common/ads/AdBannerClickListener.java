/*
 * Click handler for a banner ad. It hides and disables the banner, builds a store link from the
 * ad's query parameters, opens it with a view intent, and logs a banner click.
 */
package com.obbevel.common.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.tracking.Tracker;

final class AdBannerClickListener
    implements View.OnClickListener {
    final AdManager adManager;
    private final String adParams;

    AdBannerClickListener(AdManager adManager, String param) {
        this.adManager = adManager;
        adParams = param;
    }

    public final void onClick(View view) {
        // Clearing bannerEnabled also stops AdRefreshRunnable from flipping the banner on later
        // timer ticks.
        adManager.setBannerVisible(false);
        adManager.bannerEnabled = false;
        String url = "http://games.example/adforwarder.php?" + adParams + "&target=" + AdManager.getStoreName();
        if ("market".equals(AdManager.getStoreName()))
        {
            // The substring keeps the equals sign, so params pkg=com.a.b give details?id=com.a.b.
            // adParams must contain an equals sign, because an indexOf of -1 makes substring
            // throw.
            url = "https://play.google.com/store/apps/details?id" + adParams.substring(adParams.indexOf("=")) + "&referrer=utm_source%3D" + ActivityHolder.getInstance().getSource() + "%26utm_medium%3Downgame%26utm_campaign%3Dbannerad";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        adManager.activity.startActivity(intent);
        Tracker.getInstance().trackEvent("Ad", "Click", "Banner", 0L);
    }
}
