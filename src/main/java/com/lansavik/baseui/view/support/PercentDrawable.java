/*
 * Drawn from two stroked paints that share one width and one oval rectangle. draw() recomputes the
 * oval from the current bounds each time, so the ring stays centred and square in any bounds.
 * setAlpha and setColorFilter reach both paints, with the track kept fainter than the arc.
 */
package com.lansavik.baseui.view.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring that shows a percentage: a faint full circle with an arc over it that covers the given
 * share, starting at the top and going clockwise. Drawn in white, for text on a tile.
 */
public class PercentDrawable extends Drawable {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Always within 0..100 once set; it starts at 0, which draws the track alone.
     */
    private int percent;

    public PercentDrawable(Context context) {
        float stroke = 4 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x66ffffff);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.WHITE);
    }

    /** Values outside 0..100 are clamped. */
    public void setPercent(int percent) {
        // For example, 130 becomes 100 and -5 becomes 0. A redraw is requested only when the
        // clamped value changes.
        int p = Math.max(0, Math.min(100, percent));
        if (this.percent != p) {
            this.percent = p;
            invalidateSelf();
        }
    }

    public int getPercent() {
        return percent;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The ring fits the smaller side. For bounds of 100x60 with a stroke of 8px, d is 60 and
        // the inset is 4, so the oval spans 52px centred in the bounds. The inset keeps the stroke
        // inside the bounds.
        float d = Math.min(b.width(), b.height());
        float inset = arcPaint.getStrokeWidth() / 2;
        float left = b.exactCenterX() - d / 2 + inset;
        float top = b.exactCenterY() - d / 2 + inset;
        oval.set(left, top, left + d - 2 * inset, top + d - 2 * inset);
        canvas.drawOval(oval, trackPaint);
        // -90 degrees is the top of the circle. A value of 25 sweeps 90 degrees, reaching the
        // right side.
        canvas.drawArc(oval, -90, 360f * percent / 100f, false, arcPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        arcPaint.setAlpha(alpha);
        // Keeps the track at its own fraction of the alpha: 255 gives 0x66 (102), and 128 gives
        // 51.
        trackPaint.setAlpha(alpha * 0x66 / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        arcPaint.setColorFilter(colorFilter);
        trackPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
