package com.obbevel.common;

import android.app.Dialog;
import android.view.View;

/**
 * Exit dialog, Close: ends the game, after the exit ad when AdManager shows one (the game ends
 * when that ad is closed).
 */
final class CloseButtonClickListener implements View.OnClickListener {
	final ObbevelActivity activity;
	private final Dialog dialog;

	CloseButtonClickListener(ObbevelActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		// When showExit returns true, its ad dialog finishes the activity on dismiss, so finishing
		// here as well would end the game under the ad.
		if (!activity.adManager.showExit()) {
			activity.finish();
		}
	}
}
