/*
 * When run, calls show on the activity's interstitialAd field as it is at that moment, not at
 * construction.
 */
package com.obbevel.common;

final class InterstitialShowRunnable implements Runnable {
	final ObbevelActivity activity;

	InterstitialShowRunnable(ObbevelActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.interstitialAd.show();
	}
}
