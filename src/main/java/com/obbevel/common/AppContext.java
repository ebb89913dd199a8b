package com.obbevel.common;

import android.app.Activity;
import android.graphics.Typeface;

/**
 * The game screen the shared dialogs are shown on.
 */
public interface AppContext {
	/**
	 * The activity dialogs attach to; ActivityHolder.getSource reads its package name.
	 */
	Activity getActivity();

	Typeface getTypeface();
}
