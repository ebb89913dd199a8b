/*
 * Callback that AdIdLoadTask runs on its background thread once adManager.adId has been assigned.
 */
package com.obbevel.common.ads;

public interface AdIdListener {
    void onAdIdLoaded();
}
