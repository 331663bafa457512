/*
 * Draws the progress as a whole percentage above the thumb, inside the top padding the constructor
 * reserves.
 */
package com.lx.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A slider that writes its value, in percent of its maximum, beside its thumb.
 */
public class DragSeekBar extends SeekBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DragSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(0xff31b2e7);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// Room above the track for the value.
		setPadding(getPaddingLeft(), getPaddingTop() + (int) (textPaint.getTextSize() * 1.3f),
				getPaddingRight(), getPaddingBottom());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// max is at least 1 so the division cannot fail. Integer math truncates, so progress 37 of
		// 200 shows 18%.
		int max = Math.max(getMax(), 1);
		String text = getProgress() * 100 / max + "%";
		Rect thumb = getThumb() != null ? getThumb().getBounds() : new Rect();
		float half = textPaint.measureText(text) / 2;
		float x = getPaddingLeft() - getThumbOffset() + thumb.centerX();
		// Keeps the text's centre at least half its width from each edge, so the text is never cut
		// off.
		x = Math.max(half, Math.min(getWidth() - half, x));
		// A baseline of one text size puts the value in the padding above the track.
		canvas.drawText(text, x, textPaint.getTextSize(), textPaint);
	}
}
