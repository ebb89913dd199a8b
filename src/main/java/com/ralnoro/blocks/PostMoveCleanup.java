/*
 * Runs after a move to remove the dragged child from the drag layer, then refreshes and redraws
 * the rack. Only when ads are enabled and the ad helper is not yet marked shown does it mark it
 * and call checkNextLevel, so with ads disabled no level check starts here.
 */
package com.ralnoro.blocks;

import android.widget.LinearLayout;

import com.obbevel.common.ObbevelActivity;

final class PostMoveCleanup implements Runnable {
    final BoxBlocks board;
    private final LinearLayout container;
    private final LinearLayout child;

    PostMoveCleanup(BoxBlocks board, LinearLayout dragLayer, LinearLayout child) {
        this.board = board;
        this.container = dragLayer;
        this.child = child;
    }

    @Override
    public final void run() {
        this.container.removeView(this.child);
        this.board.refreshRack();

        this.board.figureRack.redraw();

        if (!board.adHelper.wasShown() && !ObbevelActivity.adsDisabled) {
            board.adHelper.markShown();
            board.checkNextLevel();
        }
    }
}
