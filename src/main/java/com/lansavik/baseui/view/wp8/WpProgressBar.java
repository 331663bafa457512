/*
 * A progress bar that draws its own progress: a progress_bg fill across the padded area, plus an
 * accent-colored rectangle whose width follows getProgress over getMax. onMeasure stores the
 * padded area in bounds, and onDraw replaces the superclass drawing with drawProgress.
 * setAccentColor creates the paint on first use, sets its color and requests a redraw.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;

public class WpProgressBar extends ProgressBar implements Accentable {
    public WpProgressBar(Context context) {
        this(context, null);
    }

    public WpProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WpProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
        ColorUtils.register((Accentable) this);
    }

    private Paint progressPaint;
    private void init() {
        ColorUtils.register((Accentable) this);
        bounds = new Rect();
    }

    @Override
    public void setAccentColor(int color) {
        // progressPaint stays null until the first accent color arrives.
        if (progressPaint == null)
            progressPaint = new Paint();
        progressPaint.setColor(color);
        postInvalidate();
    }

    private Rect bounds;

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // bounds is recomputed on every measure and excludes the padding, so drawing stays inside
        // the content area.
        bounds.left = getPaddingLeft();
        bounds.right = getMeasuredWidth() - getPaddingRight();
        bounds.top = getPaddingTop();
        bounds.bottom = getMeasuredHeight() - getPaddingBottom();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        drawProgress(canvas);
    }

    void drawProgress(Canvas canvas)
    {
        // Saving first and restoring to that count confines the clip to this method.
        int count = canvas.save();
        canvas.clipRect(bounds);
        // The background color is read from resources on every draw and fills only the clipped
        // area.
        canvas.drawColor(getResources().getColor(R.color.progress_bg));
        Rect progressBounds = new Rect(bounds);
        // Scales the width from bounds.left. With width 200, 10 px
        // padding on each side and progress 50 of 100, right becomes 100.
        progressBounds.right = bounds.left + (int) (bounds.width() * 1.0f * getProgress() / getMax());
        canvas.drawRect(progressBounds, progressPaint);
        canvas.restoreToCount(count);
    }
}
