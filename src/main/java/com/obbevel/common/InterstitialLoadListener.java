package com.obbevel.common;

/**
 * The listener of an interstitial being loaded: the same as InterstitialListener.
 */
final class InterstitialLoadListener extends InterstitialListener {

	/**
	 * Adds nothing: both callbacks come from InterstitialListener, whose methods are final.
	 */
	InterstitialLoadListener(ObbevelActivity activity) {
		super(activity);
	}
}
