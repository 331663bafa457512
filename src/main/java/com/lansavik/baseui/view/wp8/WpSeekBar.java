/*
 * Draws a SeekBar by hand. onDraw paints either a caller-supplied bar background or a flat track
 * with an accent-colored filled part, and then a rectangular thumb. The accent reaches
 * progressPaint through applyAccent, and the tint reaches a GradientDrawable thumb through
 * applyTint. onLayout keeps the padded bounds rectangle that both drawing paths use.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;

/**
 *  Provide the Windows Style effects:
 *  <ol>
 *      <li>Square thumb indicator.</li>
 *      <li>Support tint thumb and accent progress color</li>
 *  </ol>
 */
public class WpSeekBar extends SeekBar implements Accentable, Themeable {
    /**
     * Created by whichever of init and applyAccent runs first, hence the null check in both.
     */
    private Paint progressPaint;
    private Paint backgroundPaint;
    private GradientDrawable thumbDrawable;
    /**
     * Content area inside the padding, refreshed in onLayout; the track, the filled part and
     * barBackground are all drawn into it.
     */
    private Rect bounds;
    private Drawable barBackground;

    public WpSeekBar(Context context) {
        this(context, null);
    }

    public WpSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WpSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ColorUtils.applyTint(this);
        if (progressPaint == null) {
            progressPaint = new Paint();
        }

        backgroundPaint = new Paint();
        backgroundPaint.setColor(getResources().getColor(R.color.progress_bg));

        bounds = new Rect();
        // Goes through the override below, which runs ColorUtils.applyAccent on this view.
        setProgressDrawable(null);
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
        ColorUtils.applyAccent(this);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        bounds.left = getPaddingLeft();
        bounds.right = getMeasuredWidth() - getPaddingRight();
        bounds.top = getPaddingTop();
        bounds.bottom = getMeasuredHeight() - getPaddingBottom();
        if (barBackground != null) {
            barBackground.setBounds(bounds);
        }
    }

    @Override
    public void applyAccent(int accent) {
        if (progressPaint == null) {
            progressPaint = new Paint();
        }
        progressPaint.setColor(accent);
        postInvalidate();
    }

    /**
     * Once set, this drawable takes the place of the track and accent fill in onDraw. It gets this
     * view as its callback, the current state, visibility and bounds, and onLayout refreshes the
     * bounds later.
     */
    public void setBarBackground(Drawable d) {
        barBackground = d;
        barBackground.setCallback(this);
        if (barBackground.isStateful()) {
            barBackground.setState(getDrawableState());
        }
        barBackground.setBounds(bounds);
        barBackground.setVisible(getVisibility() == VISIBLE, false);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (barBackground != null) {
            barBackground.draw(canvas);
        } else {
            drawProgress(canvas);

        }
        drawThumb(canvas);

    }

    void drawProgress(Canvas canvas) {
        // The whole track is painted in the background color first, and the filled part is then
        // drawn over it.
        canvas.drawRect(bounds, backgroundPaint);
        Rect progressBounds = new Rect(bounds);
        // Scales the track width from the left edge. With bounds 10..210 and progress 50 of 100,
        // right becomes 110.
        progressBounds.right = bounds.left + (int) (1f * bounds.width() * getProgress() / getMax());
        canvas.drawRect(progressBounds, progressPaint);
    }

    void drawThumb(Canvas canvas) {
        thumbDrawable.setVisible(true, false);
        canvas.save();

        // Moves the origin into the padded area, shifted left by the thumb offset. The thumb's
        // position along the track comes from the bounds the SeekBar gives the thumb drawable.
        canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
        thumbDrawable.draw(canvas);
        canvas.restore();
    }


    @Override
    public void applyTint(int tint) {
        setThumb(tint);
    }

    /**
     * The thumb is built and handed to the SeekBar once, at the resource sizes; later calls only
     * recolor it.
     */
    public void setThumb(int tint) {
        if (thumbDrawable == null) {
            thumbDrawable = new GradientDrawable();
            int width = getResources().getDimensionPixelSize(R.dimen.weight_thumb_width);
            int height = getResources().getDimensionPixelSize(R.dimen.weight_thumb_height);
            thumbDrawable.setSize(width, height);
            setThumb(thumbDrawable);
        }
        thumbDrawable.setColor(tint);
    }
}
