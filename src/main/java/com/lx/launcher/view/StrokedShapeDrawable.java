/*
 * Draws its shape with a transparent fill and then outlines it with a 5-pixel stroke in the given
 * colour.
 */
package com.lx.launcher.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * 带描边的形状
 */
public class StrokedShapeDrawable extends ShapeDrawable {
    private PaintFlagsDrawFilter drawFilter;
    private Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG);

    public StrokedShapeDrawable(Shape shape, int stroke) {
        super(shape);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5f);
        strokePaint.setColor(stroke);

        // With 0 bits cleared and these bits set, the filter forces antialiasing and bitmap
        // filtering onto every paint drawn through the canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
        canvas.setDrawFilter(drawFilter);
        canvas.drawColor(Color.TRANSPARENT);
        // The fill paint is made transparent, so super.onDraw leaves nothing visible and only the
        // stroke shows.
        paint.setColor(Color.TRANSPARENT);
        super.onDraw(shape, canvas, paint);
        shape.draw(canvas, strokePaint);
    }
}
