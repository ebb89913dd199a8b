/*
 * When run, places the shape at the given cell on BoxBlocks and then refreshes the board.
 */
package com.ralnoro.blocks;

import com.obbevel.common.board.Cell;
import com.ralnoro.blocks.shapes.Shape;

final class DelayedRefreshTask implements Runnable {
    final BoxBlocks board;
    private final Shape item;
    private final Cell tile;

    DelayedRefreshTask(BoxBlocks board, Shape item, Cell tile) {
        this.board = board;
        this.item = item;
        this.tile = tile;
    }

    @Override
    public final void run() {
        try {
            this.board.placeFigure(this.item, this.tile);
            this.board.refreshBoard();
        } catch (Exception e) {

        }
    }
}
