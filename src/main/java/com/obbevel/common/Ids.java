/*
 * View ids copied from the game's R.id for the exit, promo and offer dialogs, so shared code
 * refers to them through these constants.
 */
package com.obbevel.common;

import com.ralnoro.blocks.R;

/**
 * View ids of the shared dialogs, taken from the game's resources.
 */
public final class Ids {
	/**
	 * Each field holds whatever id the game's layouts assign to that name; a renamed resource
	 * breaks the build here.
	 */
	public static final int exitTitle = R.id.exit_title;
	public static final int exitCloseButton = R.id.exit_close_button;
	public static final int exitStartButton = R.id.exit_start_button;
	public static final int exitMenuButton = R.id.exit_menu_button;
	public static final int exitShareButton = R.id.exit_share_button;
	public static final int exitRateButton = R.id.exit_rate_button;
	public static final int exitMoreButton = R.id.exit_more_button;
	public static final int promoLayout = R.id.promo_layout;
	public static final int offerTitle = R.id.offer_title;
	public static final int offerText = R.id.offer_text;
	public static final int offerButton = R.id.offer_button;
}
