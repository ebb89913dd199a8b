/*
 * Dismisses the exit dialog, then builds an AdRemoveController from the activity's ad manager and
 * calls its show.
 */
package com.obbevel.common;

import android.app.Dialog;
import android.view.View;

import com.obbevel.common.ads.AdRemoveController;

/**
 * Exit dialog, close slot with showExtraButton: offers the ad-free version.
 */
final class ExtraButtonClickListener implements View.OnClickListener {
	final ObbevelActivity activity;
	private final Dialog dialog;

	ExtraButtonClickListener(ObbevelActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// show returns at once when ads are off, the game is ad-free or the offer already ran.
		new AdRemoveController(activity.adManager, activity).show();
	}
}
