package com.ralnoro.blocks.util;

import android.util.DisplayMetrics;

public final class ScreenMetrics {

	private DisplayMetrics metrics;
	private int gridSize;

	static ScreenMetrics instance = null;

	private ScreenMetrics(DisplayMetrics metrics, int gridSize) {
		this.metrics = metrics;
		this.gridSize = gridSize;
	}

	public static ScreenMetrics getInstance() {
		if (instance == null) {
			throw new IllegalStateException(
					"Data provider not instanciated. Call initInstance from your main activity.");
		}
		return instance;
	}

	/**
	 * Must run before getInstance, which throws otherwise. A later call replaces the instance.
	 */
	public static void initInstance(final DisplayMetrics metrics,
			int gridSize) {
		instance = new ScreenMetrics(metrics, gridSize);
	}

	/**
	 * Integer division drops the remainder, so a 1080-pixel-wide screen on a grid of 7 gives
	 * 154-pixel cells with 2 pixels left over.
	 */
	public final int getCellWidth() {
		return (metrics.widthPixels / gridSize);
	}

	public final int getItemWidth() {
		return (metrics.widthPixels / gridSize);
	}

}
