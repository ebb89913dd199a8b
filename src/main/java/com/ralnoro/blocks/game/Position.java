/*
 * Immutable row and column pair used within the game package.
 */
package com.ralnoro.blocks.game;

final class Position {
	final int row;
	final int col;

	Position(int row, int col) {
		this.row = row;
		this.col = col;
	}
}
