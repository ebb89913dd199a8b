/*
 * Rebuilds a level from Settings keys: x rows of y tile names, then count figures, each with a
 * colour and a list of cell offsets. If no level is stored, or the loaded one fails
 * LevelCache.isSolvable, a level from LevelCache.takeLevel is returned instead.
 */
package com.ralnoro.blocks.game;

import com.obbevel.common.geometry.Coordinate;
import com.obbevel.common.settings.Settings;
import com.obbevel.common.ui.TileType;
import com.ralnoro.blocks.shapes.RandomShape;

import java.util.ArrayList;
import java.util.Vector;

public final class LevelLoader {
	public static Level load(Settings properties) {
		// An x of -1, the default when the key is absent, means no level is stored. Tiles are
		// keyed by row and column, so row 1, column 2 is read from "BoxBlocks.type.1.2".
		int x = properties.getInt("BoxBlocks.x", -1);
		int y = properties.getInt("BoxBlocks.y", -1);
		int count = properties.getInt("BoxBlocks.c", -1);
		if (x != -1) {
			ArrayList grid = new ArrayList();
			ArrayList shapes = new ArrayList();
			for (int i = 0; i < x; i++) {
				ArrayList row = new ArrayList(y);
				for (int j = 0; j < y; j++) {
					String type = properties.getString("BoxBlocks.type." + i
							+ "." + j);
					row.add(TileType.fromName(type));
				}
				grid.add(row);
			}
			for (int k = 0; k < count; k++) {
				RandomShape shape = new RandomShape();
				Vector points = new Vector();
				shape.setBallColor(TileType.fromName(properties
						.getString("BoxBlocks.figure." + k
								+ ".type")));
				// Absent point keys read as 0. A missing count gives a figure with no cells, and a
				// missing coordinate gives an offset of 0.
				int pointsSize = properties.getInt("BoxBlocks.figure." + k
						+ ".pointssize", 0);
				for (int p = 0; p < pointsSize; p++) {
					int pointRow = properties.getInt(
							"BoxBlocks.figure." + k + ".points."
									+ p + ".row", 0);
					int pointColumn = properties.getInt(
							"BoxBlocks.figure." + k + ".points."
									+ p + ".col", 0);
					points.add(new Coordinate(pointRow, pointColumn));
				}
				shape.createFromTemplate(points);
				shapes.add(shape);
			}

			Level level = new Level(grid, shapes);
			if (LevelCache.isSolvable(level)) {
				return level;
			} else {
				return LevelCache.takeLevel();
			}
		}
		return LevelCache.takeLevel();
	}
}
