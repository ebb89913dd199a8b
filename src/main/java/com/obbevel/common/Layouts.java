package com.obbevel.common;

import com.ralnoro.blocks.R;

/**
 * Layouts of the shared dialogs, taken from the game's resources.
 */
public final class Layouts {
	/**
	 * Resolved against the game's R, so renaming a layout there breaks this class.
	 */
	public static final int exitDialog = R.layout.exit_dialog;
	public static final int promoDialog = R.layout.promo_dialog;
	public static final int offerDialog = R.layout.offer_dialog;
}
