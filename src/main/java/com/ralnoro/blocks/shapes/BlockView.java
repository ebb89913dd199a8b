/*
 * Sizes the view to the figure's column and row counts times cellSize, and fills each of the
 * figure's cells as a square in the colour Theme gives the figure's type.
 */
package com.ralnoro.blocks.shapes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.obbevel.common.geometry.Coordinate;
import com.obbevel.common.theme.Theme;

/**
 * Draws a figure's cells in its colour, cellSize pixels each; the view is as big as the figure.
 */
public final class BlockView extends View {
    private final Shape shape;
    private final int cellSize;
    private final Paint paint = new Paint();

    public BlockView(Context context, Shape shape, int cellSize) {
        super(context);
        this.shape = shape;
        this.cellSize = cellSize;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The measure specs are ignored; a figure 3 columns wide and 2 rows high at 40 pixels
        // measures 120 by 80.
        setMeasuredDimension(shape.getColumnCount() * cellSize, shape.getRowCount() * cellSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Theme.colorOf(shape.getBallColor()));
        for (Coordinate c : shape.getCells()) {
            // Each square is inset one pixel per side, leaving two-pixel gaps; cell row 1, column
            // 2 at 40 pixels spans x 81 to 119, y 41 to 79.
            canvas.drawRect(c.getColumn() * cellSize + 1, c.getRow() * cellSize + 1,
                    (c.getColumn() + 1) * cellSize - 1, (c.getRow() + 1) * cellSize - 1, paint);
        }
    }
}
