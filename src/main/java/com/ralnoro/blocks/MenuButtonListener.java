/*
 * On click, sets the menu button's background to the b_menu drawable and opens the options menu.
 */
package com.ralnoro.blocks;

import android.view.View;

final class MenuButtonListener implements View.OnClickListener {
    final BoxBlocks board;

    MenuButtonListener(BoxBlocks board) {
        this.board = board;
    }

    @Override
    public final void onClick(final View v) {
        board.menuButton.setBackgroundDrawable(board.getResources().getDrawable(R.drawable.b_menu));
        board.openOptionsMenu();
    }
}
