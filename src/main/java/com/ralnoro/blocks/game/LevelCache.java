/*
 * Hands out levels, preferring one built ahead of time on a background thread over building one on
 * the spot. Each takeLevel call starts a new Prefetcher thread, which stores its result in
 * cachedLevel. isSolvable decides whether a generated or loaded level is used.
 */
package com.ralnoro.blocks.game;

import com.obbevel.common.geometry.Coordinate;
import com.obbevel.common.ui.TileType;
import com.ralnoro.blocks.shapes.Shape;
import com.ralnoro.blocks.util.DataProvider;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

public final class LevelCache {
	static Level cachedLevel = null;

	/**
	 * The cached level is used only from a total of 4. It is not cleared, so it is returned again
	 * until a prefetch thread replaces it. The finally blocks start the next prefetch after the
	 * return value has been computed.
	 */
	public static Level takeLevel() {
		if (cachedLevel != null && DataProvider.getInstance().getTotal() >= 4) {
			synchronized (cachedLevel) {
				try {
					return cachedLevel;
				} finally {
					startPrefetch();
				}
			}
		} else {
			try {
				return LevelGenerator.createLevel();
			} finally {
				startPrefetch();
			}
		}
	}
	
	public static void startPrefetch() {
		Thread prefetcher = new Thread(new Prefetcher());
		prefetcher.start();
	}

	/**
	 * Builds a mask in which 1 marks a LEVEL_0 tile that must be covered and every other tile type
	 * is 0. The figures are copied into a Vector so the search can drop figures without changing
	 * the level.
	 */
	protected static boolean isSolvable(Level l) {
		ArrayList figures = l.figures;
		ArrayList level = l.grid;
		Integer fillable[][] = new Integer[l.grid.size()][l.getColumnCount()];
		for (int i = 0; i < l.grid.size(); i ++) {
			ArrayList el = (ArrayList) level.get(i);
			for (int j = 0; j < l.getColumnCount(); j++) {
				fillable[i][j] = el.get(j) == TileType.LEVEL_0 ? 1 : 0;
			}
		}
		Vector temp = new Vector();
		temp.addAll(figures);
		return solve(temp, fillable);
	}
	
	/**
	 * Backtracking search that succeeds only when no 1 cells and no figures are left. It tries the
	 * last figure, without rotation, at every offset where all its cells land on 1 cells, then
	 * recurses on the rest. Example: on a 2x2 mask of ones, one 2x2 square fits only at offset
	 * (0,0); the mask and the list are then both empty, so the result is true.
	 */
	private static boolean solve(Vector rfigures, Integer[][] level) {
		boolean empty = true;
		emptyCheck: for (int i = 0; i < level.length; i++) {
			for (int j = 0; j < level[i].length; j ++) {
				if (level[i][j].intValue() == 1) {
					empty = false;
					break emptyCheck;
				}
			}
		}
		if (empty && rfigures.size() == 0) {
			return true;
		} else if (rfigures.size() == 0 && !empty) {
			return false;
		}
		Shape currentShape = (Shape) rfigures.lastElement();
		for (int y = 0; y < level.length; y ++) {
			for (int x = 0; x < level[0].length; x ++) {
				// A fresh copy is needed for each offset because a failed match may already have
				// zeroed some cells.
				Integer[][] tempLevel = new Integer[level.length][level[0].length];
				for (int i = 0; i < tempLevel.length; i ++) {
					for (int j = 0; j < tempLevel[i].length; j++) {
						tempLevel[i][j] = level[i][j];
					}
				}
				boolean matched = true;
				Enumeration enumeration = currentShape.getCells().elements();
				while (enumeration.hasMoreElements()) {
					Coordinate coordinate = (Coordinate) enumeration.nextElement();
					if ((coordinate.getRow() + y) >= tempLevel.length
							|| (coordinate.getColumn() + x) >= tempLevel[0].length) {
						matched = false;
						break;
					} else {
						if (tempLevel[coordinate.getRow() + y][coordinate.getColumn()
										+ x].intValue() != 1) {
							matched = false;
							break;
						}
						tempLevel[coordinate.getRow() + y][coordinate.getColumn() + x] = new Integer(0);
					}
				}

				if (matched) {
					//remove processed shape
					Vector rest = new Vector();
					rest.addAll(rfigures);
					rest.remove(currentShape);
					if (solve(rest, tempLevel)) {
						return true;
					}
				}
			}
		}
		return false;
	}
}
