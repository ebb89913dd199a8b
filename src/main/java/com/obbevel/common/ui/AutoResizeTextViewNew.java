package com.obbevel.common.ui;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text size until the text fits inside its padding, with no word
 * broken across lines (no break at all when single-line). It never grows the text and stops at
 * a minimum of 8sp.
 */
public class AutoResizeTextViewNew extends TextView {

	public AutoResizeTextViewNew(Context context) {
		super(context);
	}

	public AutoResizeTextViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// A new text may need a different size, and the size is only worked out in onLayout.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// super first, so the bounds are set. The setTextSize below triggers another layout, which
		// returns early once the text fits.
		super.onLayout(changed, left, top, right, bottom);

		int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
		int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
		CharSequence text = getText();
		float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
		// A copy, so trial sizes don't change the view's own paint.
		TextPaint paint = new TextPaint(getPaint());
		float size = getTextSize();

		// Stops when there is no room or no text, when the size is already at or below 8sp, or
		// when the text fits as it is.
		if (width <= 0 || height <= 0 || text.length() == 0 || size <= min || fits(text, paint, size, width, height)) {
			return;
		}

		// Binary search between the minimum and the current size, keeping the largest that fits.
		float low = min;
		// low always fits or is the minimum. It stops within half a pixel. E.g. from 40px down to
		// 16px (8sp) takes 6 halvings: 24 to 0.375.
		while (size - low > 0.5f) {
			float mid = (low + size) / 2;

			if (fits(text, paint, mid, width, height)) {
				low = mid;
			}
			else {
				size = mid;
			}
		}

		setTextSize(TypedValue.COMPLEX_UNIT_PX, low);
	}

	private boolean fits(CharSequence text, TextPaint paint, float size, int width, int height) {
		paint.setTextSize(size);

		// A single-line view must fit the whole text in its width.
		String[] words = getMaxLines() == 1 ? new String[] {text.toString()} : text.toString().split("\\s+");
		for (String word : words) {
			// A word wider than the view would be broken by StaticLayout, so it counts as not
			// fitting.
			if (paint.measureText(word) > width) {
				return (false);
			}
		}

		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());

		return (layout.getHeight() <= height);
	}
}
