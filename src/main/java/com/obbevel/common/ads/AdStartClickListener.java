/*
 * Click handler for the start-screen ad. It disables the start ad, opens a store link built from
 * the ad's query parameters, clicks the parent view, updates the ads and logs a start click.
 */
package com.obbevel.common.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.tracking.Tracker;

final class AdStartClickListener
        implements View.OnClickListener {
    final AdManager adManager;
    private final String adParams;

    AdStartClickListener(AdManager adManager, String param) {
        this.adManager = adManager;
        adParams = param;
    }

    public final void onClick(View view) {
        adManager.startEnabled = false;
        // The forwarder link is marked front=1; for the market store it is replaced by a Play link
        // with campaign frontad.
        String url = "http://games.example/adforwarder.php?" + adParams + "&target=" + AdManager.getStoreName() + "&front=1";
        if ("market".equals(AdManager.getStoreName()))
        {
            url = "https://play.google.com/store/apps/details?id" + adParams.substring(adParams.indexOf("=")) + "&referrer=utm_source%3D" + ActivityHolder.getInstance().getSource() + "%26utm_medium%3Downgame%26utm_campaign%3Dfrontad";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        adManager.activity.startActivity(intent);
        // Exceptions here, including a ClassCastException when the parent is not a ViewGroup, are
        // swallowed so the click is still tracked. updateAds gets only its second flag set.
        try {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).performClick();
            }
            adManager.updateAds(false, true, false);
        } catch (Exception e) {
        }
        Tracker.getInstance().trackEvent("Ad", "Click", "Start", 0L);
    }
}
