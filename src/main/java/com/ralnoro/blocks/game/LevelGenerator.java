/*
 * Builds new levels. DataProvider's total picks one of three fixed boards with fixed figures for
 * the first three levels. Later levels take a figure count from Difficulty, pack random shapes
 * into a square int grid, and turn the filled cells into rows of tiles. Packing puts the first
 * figure in the centre and each other figure where it touches the most filled cells, so the board
 * is exactly the union of the placed shapes. When too few figures fit, the count is reduced and
 * packing is repeated.
 */
package com.ralnoro.blocks.game;

import com.obbevel.common.geometry.Coordinate;
import com.obbevel.common.ui.TileType;
import com.ralnoro.blocks.shapes.RandomShape;
import com.ralnoro.blocks.shapes.Shape;
import com.ralnoro.blocks.util.DataProvider;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

public final class LevelGenerator {

	/**
	 * Eight tile types used to colour figures. Each level draws them without replacement, so
	 * figures in one level get distinct colours as long as there are at most eight.
	 */
	public static Set blockTypes;
	static {
		blockTypes = new HashSet();
		blockTypes.add(TileType.BALL_1);
		blockTypes.add(TileType.BALL_2);
		blockTypes.add(TileType.BALL_3);
		blockTypes.add(TileType.BALL_4);
		blockTypes.add(TileType.BALL_5);
		blockTypes.add(TileType.BONUS_0);
		blockTypes.add(TileType.BONUS_1);
		blockTypes.add(TileType.BONUS_2);
	}

	public static Level createLevel() {
		// Any exception during generation is swallowed and generation starts over, so this loop
		// ends only with a returned level.
		while (true) {
			try {
				if (DataProvider.getInstance().getTotal() == 0) {
					// A 3x3 board with a SHADOW centre leaves 8 cells for two 4-cell figures. The
					// third row is a clone because row0 is already the first row.
					ArrayList row0 = new ArrayList();
					row0.add(TileType.LEVEL_0);
					row0.add(TileType.LEVEL_0);
					row0.add(TileType.LEVEL_0);
					ArrayList row1 = new ArrayList();
					row1.add(TileType.LEVEL_0);
					row1.add(TileType.SHADOW);
					row1.add(TileType.LEVEL_0);
					ArrayList grid = new ArrayList();
					grid.add(row0);
					grid.add(row1);
					grid.add(row0.clone());
					
					ArrayList figures = new ArrayList();
					
					RandomShape s1 = new RandomShape();
					Vector points1 = new Vector();
					points1.add(new Coordinate(0, 0));
					points1.add(new Coordinate(0, 1));
					points1.add(new Coordinate(1, 1));
					points1.add(new Coordinate(2, 1));
					s1.createFromTemplate(points1);
					
					RandomShape s2 = new RandomShape();
					Vector points2 = new Vector();
					points2.add(new Coordinate(0, 0));
					points2.add(new Coordinate(1, 0));
					points2.add(new Coordinate(2, 0));
					points2.add(new Coordinate(2, 1));
					s2.createFromTemplate(points2);
					
					figures.add(s2);
					figures.add(s1);
					
					// Each colour is removed from the copy when drawn, so the figures never share
					// one.
					Vector types = new Vector();
					types.addAll(blockTypes);
					Random random = new Random();
					s1.setBallColor((TileType) types.remove(random.nextInt(types.size())));
					s2.setBallColor((TileType) types.remove(random.nextInt(types.size())));
					
					return new Level(grid, figures);
				} else if (DataProvider.getInstance().getTotal() == 1) {
					// A 3x3 board with a SHADOW top-right cell leaves 8 cells for one 4-cell L
					// shape and one 2x2 square.
					ArrayList row0 = new ArrayList();
					row0.add(TileType.LEVEL_0);
					row0.add(TileType.LEVEL_0);
					row0.add(TileType.SHADOW);
					ArrayList row1 = new ArrayList();
					row1.add(TileType.LEVEL_0);
					row1.add(TileType.LEVEL_0);
					row1.add(TileType.LEVEL_0);
										
					ArrayList grid = new ArrayList();
					grid.add(row0);
					grid.add(row1);
					grid.add(row1.clone());
					
					ArrayList figures = new ArrayList();
					
					RandomShape s1 = new RandomShape();
					Vector points1 = new Vector();
					points1.add(new Coordinate(0, 0));
					points1.add(new Coordinate(0, 1));
					points1.add(new Coordinate(1, 0));
					points1.add(new Coordinate(2, 0));
					s1.createFromTemplate(points1);
					figures.add(s1);
					
					RandomShape s2 = new RandomShape();
					Vector points2 = new Vector();
					points2.add(new Coordinate(1, 0));
					points2.add(new Coordinate(0, 0));
					points2.add(new Coordinate(1, 1));
					points2.add(new Coordinate(0, 1));
					s2.createFromTemplate(points2);
					figures.add(s2);
										
					Vector types = new Vector();
					types.addAll(blockTypes);
					Random random = new Random();
					s1.setBallColor((TileType) types.remove(random.nextInt(types.size())));
					s2.setBallColor((TileType) types.remove(random.nextInt(types.size())));
					
					return new Level(grid, figures);
				} else if (DataProvider.getInstance().getTotal() == 2) {
					// A 3x4 board of 12 cells for a 1x4 line and two 2x2 squares.
					ArrayList row0 = new ArrayList();
					row0.add(TileType.LEVEL_0);
					row0.add(TileType.LEVEL_0);
					row0.add(TileType.LEVEL_0);
					row0.add(TileType.LEVEL_0);
					ArrayList grid = new ArrayList();
					grid.add(row0);
					grid.add(row0.clone());
					grid.add(row0.clone());
					
					ArrayList figures = new ArrayList();
					
					RandomShape s1 = new RandomShape();
					Vector points1 = new Vector();
					points1.add(new Coordinate(0, 0));
					points1.add(new Coordinate(0, 1));
					points1.add(new Coordinate(0, 2));
					points1.add(new Coordinate(0, 3));					
					s1.createFromTemplate(points1);
					figures.add(s1);
					
					RandomShape s2 = new RandomShape();
					Vector points2 = new Vector();
					points2.add(new Coordinate(1, 0));
					points2.add(new Coordinate(0, 0));
					points2.add(new Coordinate(1, 1));
					points2.add(new Coordinate(0, 1));
					s2.createFromTemplate(points2);
					figures.add(s2);

					RandomShape s3 = new RandomShape();
					Vector points3 = new Vector();
					points3.add(new Coordinate(1, 0));
					points3.add(new Coordinate(0, 0));
					points3.add(new Coordinate(1, 1));
					points3.add(new Coordinate(0, 1));
					s3.createFromTemplate(points3);
					figures.add(s3);
										
					Vector types = new Vector();
					types.addAll(blockTypes);
					Random random = new Random();
					s1.setBallColor((TileType) types.remove(random.nextInt(types.size())));
					s2.setBallColor((TileType) types.remove(random.nextInt(types.size())));
					s3.setBallColor((TileType) types.remove(random.nextInt(types.size())));
					
					return new Level(grid, figures);
				}
			
				// From a total of 3 on, levels come from random packing.
				return createFallbackLevel();
			} catch (Exception applicationException) {
			}	
		}
	}
	
	private static Level createFallbackLevel() {
		// Board side by figure count: up to 4 gives 5, 5 gives 5 or 6 on a coin flip, 6 gives 7,
		// and 7 or more gives 8.
		int figureCount = Difficulty.pickBlockCount();
		int w = 0;
		int h = 0;
		// (int)(2 * Math.random()) is 0 or 1; this is the coin flip for five figures.
		int sz = (int) (2 * Math.random());
		if (sz == 1) {
			sz = 1;
		} else {
			sz = 0;
		}
		if (figureCount <= 3) {
			w = 5;
			h = 5;
		} else if (figureCount == 4) {
			w = 5;
			h = 5;
		} else if (figureCount == 5) {
			if (sz != 0) {
				w = 6;
				h = 6;
			} else {
				w = 5;
				h = 5;
			}
		} else if (figureCount == 6) {
			w = 7;
			h = 7;
		} else {
			w = 8; 
			h = 8;
		}
		ArrayList figures = null;
		int cnt = 0;
		do {
			cnt = 0;
			// Up to 100 tries at the chosen size. A try succeeds only when placeFigures has placed
			// and removed every figure. The list is cloned first because placeFigures empties it.
			do {
				figures = randomFigures(figureCount);
				ArrayList correctFigures = (ArrayList) figures.clone();
				int[][] lres = new int[w][h];
				placeFigures(lres, figures);
				if (figures.size() == 0) {
					return new Level(toRows(lres), correctFigures);
				}
				//try again, maybe some figure removed
				cnt ++;
			} while (figures.size() > 0 && cnt < 100);
			// The second round uses a 7x7 board with fewer figures: more than 7 drops 3, otherwise
			// 1 is dropped. So 7 becomes 6 and 5 becomes 4.
			figureCount = (figureCount > 7) ? (figureCount - 3) : (figureCount - 1);
			cnt = 0;
			do {
				figures = randomFigures(figureCount);
				ArrayList correctFigures = (ArrayList) figures.clone();
				int[][] lres = new int[7][7];
				placeFigures(lres, figures);
				if (figures.size() == 0) {
					return new Level(toRows(lres), correctFigures);
				}
				//try again, maybe some figure removed
				cnt ++;
			} while (figures.size() > 0 && cnt < 20);
			// The last attempt is returned even if some figures did not fit; the level then lists
			// only the placed ones, which fill its board.
			if (figures.size() > 0) {
				// Before the last try the count drops again, by 2 above 6 and by 1 otherwise, so 6
				// becomes 5. placeFigures leaves the unplaced figures in figures, so removeAll
				// keeps correctFigures matched to the board.
				figureCount = (figureCount > 6) ? (figureCount - 2) : (figureCount - 1);
				figures = randomFigures(figureCount);
				ArrayList correctFigures = (ArrayList) figures.clone();
				int[][] lres = new int[7][7];
				placeFigures(lres, figures);
				correctFigures.removeAll(figures);
				return new Level(toRows(lres), correctFigures); 
			} else {
				throw new IllegalStateException("Can't gen level");
			}
		} while(true);
	}
	
	/**
	 * Changes both arguments: each placed figure is removed from the list and its cells are
	 * counted into level. The first figure is centred. If its extents do not fit, the method
	 * returns with nothing placed. The other figures are tried from last to first, and the first
	 * one without a spot ends packing; it and every lower-indexed figure stay in the list.
	 */
	private static void placeFigures(int[][] level, ArrayList figures) {
		int w = 0;
		int h = 0;
		// The extents are the largest row and column offsets among the first figure's cells. A
		// figure spanning rows 0 to 2 gives 2, not 3.
		Enumeration e = ((Shape) figures.get(0)).getCells().elements();
		while (e.hasMoreElements()) {
			Coordinate cell = (Coordinate) e.nextElement();
			if (cell.getColumn() > h) {
				h = cell.getColumn();
			}
			if (cell.getRow() > w) {
				w = cell.getRow();
			}
		}
		Position shapeSize = new Position(h, w);
		//place first item in center
		Position start = new Position(
				(level.length - shapeSize.row) / 2, 
				(level[0].length - shapeSize.col) / 2);
		if (start.row < 0 || start.col < 0) {
			return;
		}
		placeFigure(level, (Shape) figures.get(0), start);
		figures.remove(0);
		
		// Counting down keeps index i valid after figures.remove(i).
		for (int i = figures.size() - 1; i >= 0; i --) {			
			Shape f = (Shape) figures.get(i);
			Vector applicable = new Vector();
			int mostContacts = -1;
			// Every anchor is scored, and only anchors with at least one contact are kept, so each
			// new figure must touch shapes already placed. Anchors that tie the best score are
			// collected and one is picked at random.
			for (int y = 0; y < level.length; y++) {
				for (int x = 0; x < level[y].length; x++) {
					int contacts = countContacts(level, y, x, f);
					if (contacts <= 0) {
						// cant place here or touches nothing
						continue;
					}
					if (contacts > mostContacts || mostContacts == -1) {
						mostContacts = contacts;
						
						applicable.removeAllElements();
						applicable.add(new Position(y, x));
					} else if (contacts == mostContacts) {
						applicable.add(new Position(y, x));
					}
				}
			}
			Position spot = null;
			if (applicable.size() == 0) {
				spot = null;
			} else {
				// applicable.size() * Math.random() is always below the size, so the cast gives a
				// valid index.
				spot = (Position) applicable.get((int) (applicable.size() * Math.random()));
			}
			if (spot != null && spot.row >= 0 && spot.col >= 0) {
				placeFigure(level, (Shape) figures.get(i), spot);
				figures.remove(i);
			} else {
				// no place left for this figure
				break;
			}
		}		
	}
	
	/**
	 * Scores f anchored at (y, x). The result is -1 if any cell leaves the board or lands on a
	 * filled cell. Otherwise it is the number of filled four-neighbours summed over f's cells. f
	 * is not yet in level, so its own cells add nothing. Example: a cell with one filled neighbour
	 * adds 1. Both bounds use level.length, which works only because every board built here is
	 * square.
	 */
	private static int countContacts(int[][] level, int y, int x, Shape f) {
		int result = 0;
		int bottom = level.length;
		Enumeration e = f.getCells().elements();
		while (e.hasMoreElements()) {
			Coordinate block = (Coordinate) e.nextElement();
			// A cell's column offset is added to y and its row offset to x. placeFigure uses the
			// same pairing, so the spot that was scored is the spot that gets filled.
			if (block.getColumn() + y >= bottom) {
				result = -1;
				break;
			}
			if (block.getRow() + x >= bottom) {
				result = -1;
				break;
			}
			if (level[block.getColumn() + y][block.getRow() + x] > 0) {
				result = -1;
				break;
			}
			int nx = y + block.getColumn(); 
			int ny = x + block.getRow();
			int adjustments = 0;
			if (nx - 1 >= 0 && level[nx - 1][ny] > 0) {
				adjustments += 1;
			}
			if (ny - 1 >= 0 && level[nx][ny - 1] > 0) {
				adjustments += 1;
			}
			if (nx + 1 < level.length && level[nx + 1][ny] > 0) {
				adjustments += 1;
			}
			if (ny + 1 < level.length && level[nx][ny + 1] > 0) {
				adjustments += 1;
			}
			result += adjustments;
		}
		return result;
	}
	
	/**
	 * Adds 1 to each covered cell. placeFigures only fills cells that are empty, either the empty
	 * board for the first figure or spots countContacts accepted.
	 */
	private static void placeFigure(int[][] level, Shape f, Position coord) {
		Enumeration e = f.getCells().elements();
		while (e.hasMoreElements()) {
			Coordinate block = (Coordinate) e.nextElement();
			level[coord.row + block.getColumn()][coord.col + block.getRow()] ++;
		}
	}

	/**
	 * Turns the count grid into rows of tile types. Counts 1 to 5 map to LEVEL_0 to LEVEL_4, and
	 * anything else, including 0, maps to SHADOW. Output row j reads level[i][j] across i, so the
	 * array's second index becomes the row, and rows with no filled cell are left out.
	 */
	private static ArrayList toRows(int[][] level) {
		ArrayList result = new ArrayList();
		for (int j = 0; j < level.length; j++) {
			ArrayList arr = new ArrayList();
			boolean allEmpty = true;
			for (int i = 0; i < level[j].length; i ++) {
				if (level[i][j] == 1) {
					arr.add(TileType.LEVEL_0);
				} else if (level[i][j] == 2) {
					arr.add(TileType.LEVEL_1);
				} else if (level[i][j] == 3) {
					arr.add(TileType.LEVEL_2);
				} else if (level[i][j] == 4) {
					arr.add(TileType.LEVEL_3);
				} else if (level[i][j] == 5) {
					arr.add(TileType.LEVEL_4);
				} else {
					arr.add(TileType.SHADOW);
				}
				if (level[i][j] > 0) {
					allEmpty = false;
				}
			}
			if (!allEmpty) {
				result.add(arr);
			}
		}
		if (result.size() > 0) {
			// drop columns that are empty in every row
			for (int col = ((ArrayList) result.get(0)).size() - 1; col >= 0; col--) {
				boolean emptyColumn = true;
				for (int row = 0; row < result.size(); row++) {
					if (((ArrayList) result.get(row)).get(col) != TileType.SHADOW) {
						emptyColumn = false;
						break;
					}
				}
				if (emptyColumn) {
					for (int row = 0; row < result.size(); row++) {
						((ArrayList) result.get(row)).remove(col);
					}
				}
			}
		}
		return result;
	}

	/**
	 * Colours come from a fresh copy of blockTypes on each call. figureCount must not exceed its
	 * eight entries, or nextInt gets a zero bound and throws.
	 */
	private static ArrayList randomFigures(int figureCount) {
		Vector types = new Vector();
		types.addAll(blockTypes);
		ArrayList tmp = new ArrayList(figureCount);
		Random random = new Random();
		for (int i = 0; i < figureCount; i++) {
			Shape pshape = Shape.createRandomShape();
			pshape.setBallColor((TileType) types.remove(random.nextInt(types.size())));
			tmp.add(pshape);
		}
		
		return tmp;
	}
}
