/*
 * Menu button of the exit dialog: dismisses the dialog and starts the game's ScoresTab activity
 * with request code 2.
 */
package com.obbevel.common;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Exit dialog, Menu: opens the game's ScoresTab for result 2.
 */
final class MenuButtonClickListener implements View.OnClickListener {
	final ObbevelActivity activity;
	private final Dialog dialog;

	MenuButtonClickListener(ObbevelActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();

		Intent intent = new Intent();
		// Found by name from the package name, e.g. package a.b gives a.b.ScoresTab.
		intent.setClassName(activity, activity.getPackageName() + ".ScoresTab");
		activity.startActivityForResult(intent, 2);
	}
}
