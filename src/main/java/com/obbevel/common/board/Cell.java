package com.obbevel.common.board;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.obbevel.common.theme.Theme;
import com.obbevel.common.ui.TileType;

/**
 * One board square, drawn as a square of its type's colour (see Theme.colorOf). It is as tall as
 * it is wide.
 */
public final class Cell extends View {
	private final int row;
	private final int column;
	private TileType type;
	private final Paint paint = new Paint();

	public Cell(Context context, int row, int column) {
		super(context);
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	public TileType getType() {
		return type;
	}

	public void setType(TileType type) {
		this.type = type;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The height spec is ignored, so the cell stays square even when the parent limits its
		// height.
		int size = MeasureSpec.getSize(widthSpec);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(Theme.colorOf(type));
		// A 1 px inset on each side leaves a 2 px gap between neighbouring cells.
		canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
	}
}
