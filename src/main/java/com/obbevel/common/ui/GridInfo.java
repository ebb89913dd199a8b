package com.obbevel.common.ui;

/**
 * Size of a board in squares.
 */
public interface GridInfo {
	/**
	 * Number of squares in one row of the board.
	 */
	int getColumnCount();

	int getRowCount();
}
