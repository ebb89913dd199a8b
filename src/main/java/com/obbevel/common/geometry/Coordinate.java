/*
 * An immutable row and column pair, equal when both match, usable as a hash key.
 */
package com.obbevel.common.geometry;

public final class Coordinate {
	private final int row;
	private final int column;

	public Coordinate(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Coordinate && ((Coordinate) o).row == row && ((Coordinate) o).column == column;
	}

	@Override
	public int hashCode() {
		// E.g. (1, 2) gives 33, as does (0, 33).
		return row * 31 + column;
	}
}
