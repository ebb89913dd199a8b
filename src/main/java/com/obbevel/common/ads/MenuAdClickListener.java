/*
 * Handles a click on the menu's own-game ad. It stores a clicked flag, clears AdManager's menu ad
 * state, opens either the store listing or a forwarder page, logs the click, and then refreshes
 * ads.
 */
package com.obbevel.common.ads;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.tracking.Tracker;

final class MenuAdClickListener implements View.OnClickListener {

    private final String prefKey;

    private final String adQuery;

    final AdManager owner;

    MenuAdClickListener(AdManager adManager, String prefKey, String adQuery) {
        owner = adManager;
        this.prefKey = prefKey;
        this.adQuery = adQuery;
    }

    @Override
    public final void onClick(View view) {
        // The key is PREF_PREFIX plus this ad's key, so each menu ad keeps its own clicked flag.
        owner.prefs.saveSetting(AdManager.PREF_PREFIX + prefKey, "true");
        owner.menuAdVisible = false;
        owner.pendingView = null;
        String forwarderUrl = "http://publisher.example/adforwarder.php?" + adQuery + "&target="
                    + AdManager.getStoreName() + "&premium=1";
        String targetUrl;
        // Play Store builds link straight to the store listing with a referrer
        if ("market".equals(AdManager.getStoreName())) {
            // The substring keeps everything from the first '=', so an adQuery of "id=com.x" gives
            // "details?id=com.x"; without an '=' it throws. The referrer value is percent-encoded
            // so its inner = and & stay inside one parameter.
            targetUrl = "https://play.google.com/store/apps/details?id"
                + adQuery.substring(adQuery.indexOf("="))
                + "&referrer=utm_source%3D" + ActivityHolder.getInstance().getSource() + "%26"
                + "utm" + "_" + "medium" + "%3D" + "owngame" + "%26"
                + "utm" + "_" + "campaign" + "%3D" + "menuad";
        } else {
            targetUrl = forwarderUrl;
        }
        Tracker
                .getInstance().trackEvent("Ad", "Click", "Menu", 0L);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
        owner.activity.startActivity(intent);
        owner.menuAdDialog = null;
        owner.updateAds(false, false, true);
    }

}
