/*
 * Spins an arc of fixed sweep using the paint inherited from PaintedDrawable. The angle is not
 * stored; draw() derives it from the time elapsed since start(). The frame runnable keeps
 * redrawing while running, and setVisible ties start and stop to the drawable's visibility.
 * setThemeColor only swaps the paint color.
 */
package com.lansavik.baseui.view.theme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.os.SystemClock;

/**
 * Indeterminate progress: an arc of the given share of a circle turning around, in the theme
 * color.
 */
public class CircleProgressDrawable extends PaintedDrawable implements Animatable {

    /**
     * The time for one full turn of the arc.
     */
    private static final long TURN_MS = 1200;

    private final int size;
    private final float sweep;
    private final RectF oval = new RectF();
    private boolean running;
    private long startTime;

    /**
     * While running, it invalidates and reschedules itself about every 16ms. When stopped, the
     * check ends the chain even if a frame was already queued.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (running) {
                invalidateSelf();
                scheduleSelf(this, SystemClock.uptimeMillis() + 16);
            }
        }
    };

    /**
     * @param size  diameter in pixels
     * @param ratio share of the circle that the arc covers, 0..1
     */
    public CircleProgressDrawable(int size, float ratio) {
        super(Paint.ANTI_ALIAS_FLAG);
        this.size = size;
        // A ratio of 0.25 gives a 90 degree arc.
        this.sweep = 360f * ratio;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is a tenth of the size, but at least 2px: size 48 gives 4.8.
        paint.setStrokeWidth(Math.max(2, size / 10f));
        paint.setColor(ColorUtils.getInstance().getForegroundColor());
    }

    public void setThemeColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The ring fits the bounds, capped at size. A size of 0 or less leaves only the bounds as
        // the limit.
        float d = Math.min(Math.min(b.width(), b.height()), size > 0 ? size : Integer.MAX_VALUE);
        float inset = paint.getStrokeWidth() / 2;
        oval.set(b.centerX() - d / 2 + inset, b.centerY() - d / 2 + inset,
                b.centerX() + d / 2 - inset, b.centerY() + d / 2 - inset);
        long elapsed = running ? SystemClock.uptimeMillis() - startTime : 0;
        // After 1500ms the arc starts at (1500 % 1200) * 360 / 1200 = 90 degrees. When not running
        // it sits at 0 degrees.
        float start = (elapsed % TURN_MS) * 360f / TURN_MS;
        canvas.drawArc(oval, start, sweep, false, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    /**
     * Becoming visible restarts the clock through start(), and hiding cancels the pending frames.
     */
    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (visible)
            start();
        else
            stop();
        return changed;
    }

    @Override
    public void start() {
        // A second call while running keeps the original start time, so the spin does not jump.
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            scheduleSelf(frame, startTime + 16);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(frame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
