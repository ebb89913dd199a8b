package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.WindowManager;

public final class DialogHelper {

	/**
	 * Shows the dialog; when its activity's window is already gone the dialog is skipped.
	 */
	public static void show(Dialog dialog) {
		try {
			dialog.show();
		}
		catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
}
