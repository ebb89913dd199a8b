/*
 * Presents a TileGrid's cells to a GridView as one flat list in row-major order, turning each
 * position back into a row and column. The cell view itself is returned both as the item and as
 * the view, so getView ignores the recycled view it is given. recycleAll visits every grid
 * position and passes each non-null cell to BoxBlocks.recycleViews.
 */
package com.ralnoro.blocks;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbevel.common.ui.TileGrid;

final class BoardAdapter extends BaseAdapter {
    final BoxBlocks board;
    private TileGrid grid;

    public BoardAdapter(BoxBlocks board, TileGrid grid) {
        this.board = board;
        this.grid = grid;
    }

    public final void recycleAll() {
        // Here x runs over rows and y over columns, matching getCell(row, col).
        for (int x = 0; x < grid.getRowCount(); x++) {
            for (int y = 0; y < grid.getColumnCount(); y++) {
                if (this.grid.getCell(x, y) != null) {
                    BoxBlocks.recycleViews(this.grid.getCell(x, y));
                }
            }
        }
    }

    @Override
    public final int getCount() {
        return this.grid.getRowCount() * this.grid.getColumnCount();
    }

    @Override
    public final Object getItem(int pos) {
        // Integer division floors here. For example, with 8 columns, position 19 is row 2,
        // column 3.
        final int row = pos / this.grid.getColumnCount();
        // The remainder of the division gives the column: 19 - 8 * 2 = 3.
        final int col = (pos - this.grid.getColumnCount() * row);
        return this.grid.getCell(row, col);
    }

    @Override
    public final long getItemId(int pos) {
        // Ids are plain positions, so each id names a fixed cell only while the grid keeps the
        // same size.
        return pos;
    }

    @Override
    public final View getView(int pos, View v, ViewGroup parent) {
        final int row = pos / this.grid.getColumnCount();
        final int col = (pos - this.grid.getColumnCount() * row);
        // Same mapping as getItem; the passed-in view v is not reused.
        return this.grid.getCell(row, col);
    }
}
