/*
 * A task that, when run, calls the activity's showAd with 1.
 */
package com.obbevel.common;

final class DelayedAdRunnable implements Runnable {
	final ObbevelActivity activity;

	DelayedAdRunnable(ObbevelActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.showAd(1);
	}
}
