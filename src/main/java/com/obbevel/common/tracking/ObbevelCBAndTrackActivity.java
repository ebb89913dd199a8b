package com.obbevel.common.tracking;

import android.app.Activity;
import android.os.Bundle;

import com.obbevel.common.AppContext;
import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.ads.AdConfig;
import com.obbevel.common.ads.AdManager;

/**
 * Base of the game activities: registers itself as the current screen and starts tracking.
 */
public abstract class ObbevelCBAndTrackActivity extends Activity implements AppContext {

	/**
	 * Static flags shared by every activity in the process.
	 */
	public static boolean noAds = false;
	/**
	 * Tracker checks this on every event, so clearing it silences tracking at once.
	 */
	public static boolean trackingEnabled = true;

	public AdManager adManager;
	public AdConfig adConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityHolder.getInstance().setCurrent(this);
		// Runs on every onCreate and replaces any Tracker made earlier with an empty app name.
		Tracker.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Set again on resume, so the holder names the visible activity after returning from
		// another one.
		ActivityHolder.getInstance().setCurrent(this);
	}

	@Override
	public Activity getActivity() {
		return (this);
	}

	/**
	 * Called when an activity started for result comes back.
	 */
	protected abstract void onActivityReturned();
}
