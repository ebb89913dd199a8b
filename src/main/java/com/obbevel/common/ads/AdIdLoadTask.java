/*
 * Fetches the advertising id off the main thread through Play services' AdvertisingIdClient and
 * stores it on the ad manager. It falls back to the manager's own id when the lookup fails, then
 * notifies the listener.
 */
package com.obbevel.common.ads;

import android.os.AsyncTask;

final class AdIdLoadTask
        extends AsyncTask<Object, Object, String> {
    final AdManager adManager;
    private final AdIdListener listener;

    AdIdLoadTask(AdManager adManager, AdIdListener listener) {
        this.adManager = adManager;
        this.listener = listener;
    }

    protected final String doInBackground(Object... objects) {
        return loadAdId();
    }

    private String loadAdId() {
        com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info = null;
        try {
            info = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(adManager.activity);
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (com.google.android.gms.common.GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure above leaves info null, so getId throws here and the fallback id is used;
        // the listener is still notified after a failed lookup.
        try {
            adManager.adId = info.getId();
        } catch (Exception e) {
            e.printStackTrace();
            adManager.adId = adManager.fallbackAdId();
        }
        // This runs inside doInBackground, so the listener executes on the background thread, not
        // the UI thread.
        listener.onAdIdLoaded();
        return adManager.adId;
    }
}
