/*
 * Paints a shape as an outline only: the paint passed in to fill it is made transparent, then the
 * shape is stroked 5 pixels wide in the constructor's color, with anti-aliasing and bitmap
 * filtering forced by a draw filter on the canvas.
 */
package com.lx.launcher.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class StrokeShape extends ShapeDrawable {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
	private PaintFlagsDrawFilter mPfd;

	public StrokeShape(Shape s, int paintColor) {
		super(s);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5F);
		mPaint.setColor(paintColor);
		mPfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
				| Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * The paint itself is returned, so a caller can change its color or width for later draws.
	 */
	public Paint getStrokePaint() {
		return mPaint;
	}

	@Override
	protected void onDraw(Shape s, Canvas c, Paint p) {
		c.setDrawFilter(mPfd);
		c.drawColor(Color.TRANSPARENT);
		p.setColor(Color.TRANSPARENT);
		super.onDraw(s, c, p);
		s.draw(c, mPaint);
	}
}
