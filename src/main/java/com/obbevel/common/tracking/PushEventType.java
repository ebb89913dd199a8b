/*
 * Kinds of push notification; PushEventLogger uses each name as the event label.
 */
package com.obbevel.common.tracking;

public enum PushEventType {
	RECORD, INFO
}
