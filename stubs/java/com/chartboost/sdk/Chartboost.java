/* Stands in for the Chartboost SDK's entry class (outside SDK); own code written from its callers. */
package com.chartboost.sdk;

import android.app.Activity;

/**
 * Interstitials by named location. Nothing is ever cached here, so nothing is shown.
 */
public final class Chartboost {
    /** Starts the SDK with the activity. */
    public static void onCreate(Activity activity) {
    }

    /** Whether an ad is cached for the location: never. */
    public static boolean hasInterstitial(String location) {
        return false;
    }

    /** Requests an ad for the location. */
    public static void cacheInterstitial(String location) {
    }

    /** Shows the cached ad of the location. */
    public static void showInterstitial(String location) {
    }
}
