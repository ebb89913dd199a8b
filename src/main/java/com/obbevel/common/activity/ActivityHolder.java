package com.obbevel.common.activity;

import com.obbevel.common.AppContext;

/**
 * Keeps the screen the game shows now.
 */
public final class ActivityHolder {

	private static final ActivityHolder instance = new ActivityHolder();

	/**
	 * Null until setCurrent is called. getSource handles that case, but getCurrent returns null as
	 * it is.
	 */
	private AppContext current = null;

	public static ActivityHolder getInstance() {
		return (instance);
	}

	public AppContext getCurrent() {
		return (current);
	}

	public void setCurrent(AppContext current) {
		this.current = current;
	}

	/**
	 * The current activity's package name (the utm_source of store links), "" when none is set.
	 */
	public String getSource() {
		return (current == null ? "" : current.getActivity().getPackageName());
	}
}
