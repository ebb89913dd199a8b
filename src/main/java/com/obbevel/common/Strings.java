/*
 * Resource ids of the game's strings used by shared code: the extra button label, the offer dialog
 * texts, and notification and message texts.
 */
package com.obbevel.common;

import com.ralnoro.blocks.R;

/**
 * Strings of the shared library, taken from the game's resources.
 */
public final class Strings {
	public static final int extraButtonText = R.string.extra_button_text;
	public static final int offerTitle = R.string.offer_title;
	public static final int offerText = R.string.offer_text;
	public static final int offerButton = R.string.offer_button;
	public static final int notificationTitle = R.string.notification_title;
	public static final int recordMessage = R.string.record_message;
	public static final int infoMessage = R.string.info_message;
}
