/*
 * Routes touches on one rack figure to BoxBlocks: ACTION_DOWN starts a drag of its shape,
 * ACTION_MOVE redraws the dragged piece under the finger, and ACTION_UP drops it. All drag state
 * (dragView, cellSize, the board lock) lives in BoxBlocks, and this listener only guards and
 * forwards.
 */
package com.ralnoro.blocks;

import android.view.MotionEvent;
import android.view.View;

import com.ralnoro.blocks.shapes.Shape;
import com.ralnoro.blocks.shapes.BlockView;

final class BoardTouchListener implements View.OnTouchListener {

    final BoxBlocks board;
    private final Shape item;
    private final BlockView figureView;
    private final int index;

    BoardTouchListener(BoxBlocks board, Shape item, BlockView v, int position) {
        this.board = board;
        this.item = item;
        this.figureView = v;
        this.index = position;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        if (this.board.boardLock.isLocked()) {
            // rack disabled
            return false;
        }
        if (this.item == null) {
            return false;
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // drag
            if (this.board.dragView != null) {
                // The x offset is the view's left edge minus half the drag view's width and a
                // fifth of a cell: left 100, width 120, cellSize 50 gives 100 - 60 - 10 = 30.
                // Moves before a drag exists are consumed without drawing.
                this.board.drawPieceAt(this.figureView, this.item, event.getX(), event.getY(), v.getLeft() - (this.board.dragView.getWidth() / 2) - (this.board.cellSize / 5));
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // start drag
            if (this.figureView.getVisibility() == View.INVISIBLE || this.board.dragView != null) {
                // A hidden rack figure, which is made visible again when its placement is undone,
                // cannot be picked up, and no second drag starts while one is active.
                return false;
            }

            this.board.startDrag(this.item);
            return true;
        } else if (event.getAction() == MotionEvent
                .ACTION_UP) {
            // drop
            this.board.dropPiece(this.figureView, this.item);
            return true;
        }

        // Other actions, such as ACTION_CANCEL, are left unhandled.
        return false;
    }
}
