/*
 * Holds one puzzle: a grid stored as a list of rows of tile types, and the figures to place on it.
 * The score goal comes from the figure count, and the level number from DataProvider's total.
 */
package com.ralnoro.blocks.game;

import com.ralnoro.blocks.util.DataProvider;

import java.util.ArrayList;

public final class Level {

	ArrayList grid;

	ArrayList figures;

	public Level(ArrayList grid, ArrayList figures) {
		this.grid = grid;
		this.figures = figures;
	}

	public final ArrayList getGrid() {
		return grid;
	}

	public final ArrayList getFigures() {
		return figures;
	}

	public final int getRowCount() {
		return grid.size();
	}

	/**
	 * The width is read from the first row, so the grid needs at least one row.
	 */
	public final int getColumnCount() {
		return ((ArrayList) grid.get(0)).size();
	}

	public static int getLevelNumber() {
		return DataProvider.getInstance().getTotal() + 1;
	}

	/**
	 * Goals by figure count: up to 3 gives 1, 4 gives 3, 5 gives 7, 6 gives 15, 7 gives 35, 8
	 * gives 80, 9 gives 180, 10 gives 400, and 11 or more gives 100.
	 */
	public final int getScoreGoal() {
		int goal = 3;
		if (figures.size() <= 3) {
			goal = 1;
		} else if (figures.size() >= 5) {
			
			if (figures.size() < 6) {
				goal = 7;
			} else {
				if (figures.size() < 7) {
					goal = 15;
				} else {
					if (figures.size() < 8) {
						goal = 35;
					} else {
						if (figures.size() < 9) {
							goal = 80;
						} else {
							if (figures.size() < 10) {
								goal = 180;
							} else {
								if (figures.size() < 11) {
									goal = 400;
								} else {
									goal = 100;
								}
							}
						}
					}
				}
			}
		}
		return goal;
	}

	public static String getLevelLabel() {
		return "" + getLevelNumber();
	}
}
