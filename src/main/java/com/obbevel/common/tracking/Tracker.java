/*
 * Keeps one shared Tracker whose tag is the app's package name once init has run; getInstance
 * makes one with an empty tag if called before init.
 */
package com.obbevel.common.tracking;

import android.content.Context;
import android.util.Log;

/**
 * Writes usage events to the log while tracking is enabled.
 */
public final class Tracker {

	private static Tracker instance = null;

	private final String app;

	private Tracker(String app) {
		this.app = app;
	}

	public static void init(Context context) {
		instance = new Tracker(context.getPackageName());
	}

	public static Tracker getInstance() {
		if (instance == null) {
			instance = new Tracker("");
		}

		return (instance);
	}

	public void trackEvent(String category, String action, String label, long value) {
		// The flag is read on every call, so changing it applies to the next event.
		if (ObbevelCBAndTrackActivity.trackingEnabled) {
			Log.i("Tracker", app + " " + category + "/" + action + "/" + label + "/" + value);
		}
	}
}
