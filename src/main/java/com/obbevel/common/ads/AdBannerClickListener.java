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

    /**
     * Hides the banner and disables it before leaving, so it is not shown again on return.
     */
    public final void onClick(View view) {
        adManager.setBannerVisible(false);
        adManager.bannerEnabled = false;
        String url = (new StringBuilder("http://games.example/adforwarder.php?")).append(adParams).append("&target=").append(AdManager.getStoreName()).toString();
        if ("market".equals(AdManager.getStoreName()))
        {
            // Market builds link the store page directly; substring from indexOf("=") keeps the
            // "=" so "id" + "=pkg" forms "id=pkg". Without "=" in adParams, indexOf is -1 and
            // substring throws.
            url = (new StringBuilder("https://play.google.com/store/apps/details?id")).append(adParams.substring(adParams.indexOf("="))).append("&referrer=utm_source%3D").append(ActivityHolder.getInstance().getSource()).append("%26utm_medium%3Downgame%26utm_campaign%3Dbannerad").toString();
        }
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
        adManager.activity.startActivity(intent);
        Tracker.getInstance().trackEvent("Ad", "Click", "Banner", 0L);
    }
}
