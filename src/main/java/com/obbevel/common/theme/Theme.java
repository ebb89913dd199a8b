package com.obbevel.common.theme;

import android.view.View;
import android.view.ViewGroup;

import com.obbevel.common.ui.TileType;

import java.util.Arrays;
import java.util.List;

/**
 * The board's colour sets: background, free square (LEVEL_0) and hole colour. The current set is
 * shared by all board views; figure and selection colours are the same in every set.
 */
public final class Theme {
	/**
	 * Each row holds background, LEVEL_0 and hole colour, in the order show and colorOf index
	 * them.
	 */
	private static final int[][] SETS = {
			{0xFF263238, 0xFFECEFF1, 0xFF37474F},
			{0xFF1A237E, 0xFFE8EAF6, 0xFF283593},
			{0xFF1B5E20, 0xFFE8F5E9, 0xFF2E7D32},
			{0xFF3E2723, 0xFFEFEBE9, 0xFF4E342E}};
	/**
	 * Same order as FIGURE_COLORS: a figure's index here picks its colour there.
	 */
	private static final List<TileType> FIGURES = Arrays.asList(TileType.BALL_1, TileType.BALL_2,
			TileType.BALL_3, TileType.BALL_4, TileType.BALL_5, TileType.BONUS_0, TileType.BONUS_1, TileType.BONUS_2);
	private static final int[] FIGURE_COLORS = {0xFFE53935, 0xFF43A047, 0xFF1E88E5, 0xFFFDD835,
			0xFF8E24AA, 0xFFFB8C00, 0xFF00ACC1, 0xFFD81B60};
	private static final int SELECTION = 0xFF9E9E9E;
	/**
	 * Static: a new Theme or next() changes the colours of every board view, not only this theme's
	 * view.
	 */
	private static int set;
	private final View view;

	/**
	 * Shows set n (counted modulo the number of sets) as the background of view and its children.
	 */
	public Theme(View view, int n) {
		this.view = view;
		// n must not be negative, since Java's % keeps the sign and SETS[-1] throws. E.g. n = 5
		// gives set 1.
		set = n % SETS.length;
		show();
	}

	public void next() {
		set = (set + 1) % SETS.length;
		show();
	}

	/**
	 * Colour of a square of type t; every type that is not a figure, SELECTION or LEVEL_0 is a hole.
	 */
	public static int colorOf(TileType t) {
		int i = FIGURES.indexOf(t);
		if (i >= 0) {
			return FIGURE_COLORS[i];
		}
		// Any other type, null included, takes the current set's hole colour.
		return t == TileType.SELECTION ? SELECTION : SETS[set][t == TileType.LEVEL_0 ? 1 : 2];
	}

	private void show() {
		view.setBackgroundColor(SETS[set][0]);
		redraw(view);
	}

	private static void redraw(View v) {
		// invalidate only redraws the view itself, so the children are walked to repaint every
		// square.
		v.invalidate();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				redraw(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
