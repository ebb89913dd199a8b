package com.obbevel.common;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Exit dialog, Rate: opens the game's store page for result 2; nothing happens when no
 * app can. The dialog stays open, so the player comes back to it.
 */
final class RateButtonClickListener implements View.OnClickListener {
	final ObbevelActivity activity;

	RateButtonClickListener(ObbevelActivity activity, Dialog dialog) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A web store URL, so a browser can open it when no store app is installed.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));

		try {
			// Request code 2 like Menu and Share. When no app handles the intent, the click only
			// logs.
			activity.startActivityForResult(intent, 2);
		}
		catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
