/*
 * Grid view for the board that turns a tap on a placed figure into an undo while the board lock is
 * free. undoCells, undoFigures and undoViews on BoxBlocks are parallel lists with one entry per
 * placed figure at the same index, so an undo removes that index from all three. The figure goes
 * back to remainingFigures, its rack view is shown again and the board is refreshed.
 */
package com.ralnoro.blocks;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.obbevel.common.board.Cell;
import com.ralnoro.blocks.shapes.BlockView;

import java.util.Vector;

final class BoardGridView extends GridView {
    final BoxBlocks board;

    BoardGridView(BoxBlocks board, Context ctx) {
        super(ctx);
        this.board = board;
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        if (this.board.boardLock.isLocked()) {
            // Returning false leaves the event unconsumed while the board is locked.
            return false;
        }

        final int row = this.board.getRowAt(event, this, this.board.board);
        final int col = this.board.getColumnAt(event, this, this.board.board);
        // -1 from either lookup means the touch fell outside the grid.
        if (col == -1) {
            return false;
        }
        if (row == -1) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // tapping a placed figure takes it back to the rack
            for (Vector<Cell> cells : this.board.undoCells) {
                // indexOf returns the first equal Vector; that index is used for all three undo
                // lists.
                final int index = this.board.undoCells.indexOf(cells);
                for (Cell c : cells) {
                    if (c.getColumn() == col && c.getRow() == row) {
                        this.board.moves++;
                        // Removing from undoCells inside its for-each loop works only because the
                        // method returns right after, before the iterator advances again.
                        this.board.selectedCells = this.board.undoCells.remove(index);
                        this.board.showFallbackAd();

                        this.board.remainingFigures.add(this.board.undoFigures.remove(index));
                        // selectedCells now refers to the removed Vector, so this empties that
                        // placement's cells.
                        this.board.selectedCells.clear();

                        final BlockView removed = this.board.undoViews.remove(index);
                        removed.setVisibility(View.VISIBLE);

                        this.board.refreshBoard();
                        return true;
                    }
                }
            }
        }
        // Any other touch inside the grid is consumed with no effect.
        return true;
    }
}
