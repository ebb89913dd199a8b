package com.obbevel.common;

import com.ralnoro.blocks.R;

/**
 * Drawables of the shared library, taken from the game's resources.
 */
public final class Drawables {
	/**
	 * Resolved against com.ralnoro.blocks.R, so renaming a resource there breaks this class.
	 */
	public static final int closeIcon = R.drawable.close_icon;
	public static final int button = R.drawable.button;
	public static final int notificationIcon = R.drawable.notification_icon;
}
