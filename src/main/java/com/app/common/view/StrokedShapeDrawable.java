/*
 * A ShapeDrawable that paints a background color, then the shape with its normal paint, then
 * optionally an outline with a separate stroke paint. The outline is drawn only after
 * getStrokePaint has been called at least once.
 */
package com.app.common.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class StrokedShapeDrawable extends ShapeDrawable {
	private Paint strokePaint = null;
	private boolean strokeEnabled = false;
	private int fillColor = Color.WHITE;
	/**
	 * Applied on every draw to turn on bitmap filtering and anti-aliasing for the canvas.
	 */
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

	public StrokedShapeDrawable(Shape shape, int fillColor) {
		super(shape);

		strokePaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(1);

		this.fillColor = fillColor;
	}

	/** Returns the stroke paint and enables drawing the stroke. */
	public Paint getStrokePaint() {
		strokeEnabled = true;

		return strokePaint;
	}

	@Override
	protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
		canvas.setDrawFilter(drawFilter);

		// drawColor fills the canvas's whole clip, not only the shape; ConfirmDialog passes
		// Color.TRANSPARENT, so nothing shows outside its rounded corners.
		canvas.drawColor(fillColor);

		shape.draw(canvas, paint);
		// The stroke is drawn after the fill so the fill does not cover it.
		if (strokeEnabled)
			shape.draw(canvas, strokePaint);
	}
}
