/*
 * Promo tap: dismisses the dialog, builds a Play Store link from the ad config's promo query and
 * the current screen's package, opens it, then logs an Ad/Click/Promo event.
 */
package com.obbevel.common;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.tracking.Tracker;

final class PromoDialogClickListener implements View.OnClickListener {
	final ObbevelActivity activity;
	private final Dialog dialog;

	PromoDialogClickListener(ObbevelActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	/** Opens the store page of the promoted game (its query is like "id=com.example.game"). */
	public final void onClick(View view) {
		dialog.dismiss();
		// The referrer is percent-encoded so it stays one parameter: source a.b decodes to
		// utm_source=a.b&utm_medium=owngame&utm_campaign=promo; with no current screen utm_source
		// is empty.
		String url = "https://play.google.com/store/apps/details?" + activity.adConfig.getPromoQuery()
				+ "&referrer=utm_source%3D" + ActivityHolder.getInstance().getSource()
				+ "%26utm_medium%3Downgame%26utm_campaign%3Dpromo";
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		// Logged only after startActivity returns.
		Tracker.getInstance().trackEvent("Ad", "Click", "Promo", 0L);
	}
}
