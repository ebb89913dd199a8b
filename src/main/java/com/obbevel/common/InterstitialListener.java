package com.obbevel.common;

import com.google.android.gms.ads.AdListener;

class InterstitialListener extends AdListener {
	final ObbevelActivity activity;

	InterstitialListener(ObbevelActivity activity) {
		this.activity = activity;
	}

	/** Requests the next interstitial once this one is closed. */
	@Override
	public final void onAdClosed() {
		activity.loadInterstitial();
	}

	/**
	 * Leaving the app from an ad counts as a click, and isAdSuppressed then stops further
	 * interstitials.
	 */
	@Override
	public final void onAdLeftApplication() {
		activity.adManager.setAdClicked(true);
	}
}
