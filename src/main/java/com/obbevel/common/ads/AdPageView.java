/*
 * Draws a name as white text centred on a blue page; setName triggers a redraw and onDraw sizes
 * the text from the view's height.
 */
package com.obbevel.common.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One house ad: the short name of the advertised game, centred on a coloured page.
 */
class AdPageView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String name = "";

    AdPageView(Context context) {
        super(context);
        setBackgroundColor(0xff1e4f8c);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    final void setName(String name) {
        this.name = name;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text follows the height on each draw, e.g. a 100 px page gives 40 px text.
        paint.setTextSize(getHeight() * 0.4f);
        // Centres the text box: height 100, ascent -30, descent 8 give baseline (100 + 30 - 8) / 2
        // = 61.
        canvas.drawText(name, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
    }
}
