/*
 * Close control of the promo dialog: dismisses it and nothing more, unlike
 * PromoDialogClickListener, which also opens the store and tracks.
 */
package com.obbevel.common;

import android.app.Dialog;
import android.view.View;

final class PromoCloseClickListener implements View.OnClickListener {
	final ObbevelActivity activity;
	private final Dialog dialog;

	PromoCloseClickListener(ObbevelActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public final void onClick(View view) {
		dialog.dismiss();
	}
}
