package com.obbevel.common;

import com.google.android.gms.ads.AdListener;

final class InterstitialLoadListener extends AdListener {
	final ObbevelActivity activity;

	InterstitialLoadListener(ObbevelActivity activity) {
		this.activity = activity;
	}

	/** Requests the next interstitial once this one is closed. */
	@Override
	public final void onAdClosed() {
		activity.loadInterstitial();
	}

	@Override
	public final void onAdLeftApplication() {
		activity.adManager.setAdClicked(true);
	}
}
