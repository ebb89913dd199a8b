package com.obbevel.common.dialog;

import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.LinearLayout;

public final class DialogLayoutHelper {

	/**
	 * A dialog button a third of the screen width wide and a tenth tall, centred in its row.
	 */
	public static LinearLayout.LayoutParams buttonParams(DisplayMetrics dm) {
		// Both sizes come from the width, e.g. 1080 px wide gives a 360×108 button.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dm.widthPixels / 3, dm.widthPixels / 10);
		params.gravity = Gravity.CENTER_HORIZONTAL;

		return (params);
	}
}
