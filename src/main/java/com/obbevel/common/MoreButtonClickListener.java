package com.obbevel.common;

import android.view.View;

/**
 * Exit dialog, More: the "more games" house ad.
 */
final class MoreButtonClickListener implements View.OnClickListener {
	final ObbevelActivity activity;

	MoreButtonClickListener(ObbevelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// showMenuAd does nothing while a menu ad is visible, so repeated taps open only one
		// dialog.
		activity.adManager.showMenuAd();
	}
}
