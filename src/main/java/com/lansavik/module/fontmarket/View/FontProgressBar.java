/*
 * Draws the progress bar as one filled rectangle in the accent color and skips the parent's
 * drawing. onMeasure stores the padded content area in bounds. setAccentColor creates or recolors
 * the paint and schedules a redraw. onDraw clips to bounds and fills the share given by progress.
 * The accent step runs at construction and again whenever a progress drawable is set.
 */
package com.lansavik.module.fontmarket.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.WpProgressBar;

/**
 * <p/>
 * Desc: 支持自定义颜色
 * <p/>
 */
public class FontProgressBar extends WpProgressBar {

    private Paint paint;
    private Rect bounds;

    public FontProgressBar(Context context) {
        super(context);
        init();
    }

    public FontProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setProgressDrawable(Drawable drawable) {
        super.setProgressDrawable(drawable);
        // Runs the same accent step as init after each drawable change.
        ColorUtils.applyAccent(this);
    }

    private void init(){
        ColorUtils.applyAccent(this);
        // bounds starts empty and is filled only in onMeasure, so clipping to it before the first
        // measure draws nothing.
        bounds = new Rect();
    }

    @Override
    public void setAccentColor(int color) {
        // The paint is created lazily, and drawProgress passes it to drawRect, so setAccentColor
        // must have run before the first draw.
        if (paint == null)
            paint = new Paint();
        paint.setColor(color);
        postInvalidate();
    }

    @Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        bounds.left = getPaddingLeft();
        bounds.right = getMeasuredWidth() - getPaddingRight();
        bounds.top = getPaddingTop();
        bounds.bottom = getMeasuredHeight() - getPaddingBottom();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the rectangle from drawProgress is painted.
        drawProgress(canvas);
	}

    void drawProgress(Canvas canvas) {
        // save and restoreToCount bracket the clip so it does not carry over into later drawing on
        // the same canvas.
        int saveCount = canvas.save();
        canvas.clipRect(bounds);
        canvas.drawColor(Color.TRANSPARENT);
        Rect progress = new Rect(bounds);
        // The content width is scaled by progress/max in float, truncated, and added to the left
        // edge; left 0, width 200, progress 30, max 100 gives 60.
        progress.right = bounds.left + (int) (bounds.width() * 1f * getProgress() / getMax());
        canvas.drawRect(progress, paint);
        canvas.restoreToCount(saveCount);
    }

}
