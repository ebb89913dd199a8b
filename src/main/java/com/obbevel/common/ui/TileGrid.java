/*
 * Makes every Cell of a rows by columns board once, each given its own row and column, and returns
 * them by index; both counts come from the array itself.
 */
package com.obbevel.common.ui;

import android.content.Context;

import com.obbevel.common.board.Cell;

/**
 * The board's square views by row and column.
 */
public final class TileGrid implements GridInfo {
	private final Cell[][] cells;

	public TileGrid(Context context, int rows, int columns) {
		cells = new Cell[rows][columns];
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < columns; c++) {
				cells[r][c] = new Cell(context, r, c);
			}
		}
	}

	public Cell getCell(int row, int col) {
		return cells[row][col];
	}

	@Override
	public int getRowCount() {
		return cells.length;
	}

	@Override
	public int getColumnCount() {
		// A board with zero rows reports zero columns, since there is no first row to read.
		return cells.length == 0 ? 0 : cells[0].length;
	}
}
