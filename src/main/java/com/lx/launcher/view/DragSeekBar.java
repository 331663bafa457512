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
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int max = Math.max(getMax(), 1);
		String text = getProgress() * 100 / max + "%";
		Rect thumb = getThumb() != null ? getThumb().getBounds() : new Rect();
		float x = getPaddingLeft() - getThumbOffset() + thumb.centerX();
		canvas.drawText(text, x, getHeight() / 2f - thumb.height() / 2f, textPaint);
	}
}
