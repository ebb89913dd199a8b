/*
 * Given a decor view, checks each visibility change and, when fullscreen was cleared, sets the
 * immersive flags again on that view.
 */
package com.obbevel.common;

import android.view.View;

/**
 * Puts the immersive flags back when the system clears the fullscreen flag.
 */
final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	final ObbevelActivity activity;
	private final View decorView;

	SystemUiVisibilityListener(ObbevelActivity activity, View decorView) {
		this.activity = activity;
		this.decorView = decorView;
	}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		// Only the fullscreen bit is tested; a change that keeps it set is ignored.
		if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
			// Sticky immersive lets a swipe show the bars for a while without clearing these
			// flags.
			decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}
}
