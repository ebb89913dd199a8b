package com.obbevel.common;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

/**
 * Exit dialog, Share: a share chooser with the game's store link, for result 2.
 * The dialog stays open, so the player comes back to it.
 */
final class ShareButtonClickListener implements View.OnClickListener {
	final ObbevelActivity activity;

	ShareButtonClickListener(ObbevelActivity activity, Dialog dialog) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Only the store link is sent, with no message text around it.
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		// A null chooser title leaves the system default. Request code 2 matches Menu and Rate.
		activity.startActivityForResult(Intent.createChooser(intent, null), 2);
	}
}
