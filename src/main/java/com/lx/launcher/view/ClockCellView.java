package com.lx.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.view.View;

import java.util.Date;

/**
 * A clock tile: the time large and the date under it, drawn again each time the minute may have
 * changed (every 58 seconds while the tile is on screen).
 */
public class ClockCellView extends View {

	final Runnable updateTask = new ClockCellUpdater(this);

	private final Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint datePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ClockCellView(Context context) {
		super(context);
		timePaint.setColor(Color.WHITE);
		datePaint.setColor(Color.WHITE);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		removeCallbacks(updateTask);
		post(updateTask);
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(updateTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Date now = new Date();
		float pad = getWidth() / 10f;
		timePaint.setTextSize(getHeight() / 3f);
		datePaint.setTextSize(getHeight() / 8f);
		canvas.drawText(DateFormat.getTimeFormat(getContext()).format(now), pad, getHeight() * 0.55f, timePaint);
		canvas.drawText(DateFormat.getMediumDateFormat(getContext()).format(now), pad, getHeight() - pad, datePaint);
	}
}
