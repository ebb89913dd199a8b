package com.obbevel.common;

import android.app.Dialog;
import android.view.View;

/**
 * Exit dialog, Start: closes the dialog and play goes on.
 */
final class StartButtonClickListener implements View.OnClickListener {
	final ObbevelActivity activity;
	private final Dialog dialog;

	StartButtonClickListener(ObbevelActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissing is all: unlike Close, it never asks AdManager for the exit ad.
		dialog.dismiss();
	}
}
