/*
 * Logs a shown push notification of the given type through the shared Tracker.
 */
package com.obbevel.common.tracking;

public final class PushEventLogger {

	public static void log(PushEventType type) {
		Tracker.getInstance().trackEvent("Push", "Show", type.name(), 0L);
	}
}
