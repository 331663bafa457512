package com.app.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The letter index beside a list (# and A to Z), one line per letter, spread over its height.
 */
public class IndexView extends View {

	static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lineHeight;

	public IndexView(Context context) {
		super(context);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		post(new IndexRefresher(this));
	}

	/** Fits the letters to the current height and draws them again. */
	public void refresh() {
		lineHeight = getHeight() / (float) LETTERS.length();
		paint.setTextSize(Math.min(lineHeight * 0.8f, getWidth() * 0.8f));
		invalidate();
	}

	/** The letter at a height inside the view. */
	public char letterAt(float y) {
		int index = lineHeight <= 0 ? 0 : (int) (y / lineHeight);
		return LETTERS.charAt(Math.max(0, Math.min(LETTERS.length() - 1, index)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, lineHeight * (i + 0.8f), paint);
		}
	}
}
