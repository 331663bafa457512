/*
 * A single-line text view that sizes itself to its text. onMeasure asks for the text width and
 * font spacing plus padding, and onDraw centres the text. Setters that change the size call
 * requestLayout as well as invalidate, while a colour change only redraws.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one line of text in the middle of the view, in the colour and pixel size set;
 * {@link #show} fades it in.
 */
public class MatchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public MatchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    public void initText(String text) {
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        // Alpha is set to 0 first, so a repeated show fades in from blank rather than from the
        // current alpha.
        setAlpha(0f);
        animate().alpha(1f).setDuration(600);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A null text measures as zero width, leaving only the padding and one line's height.
        int width = (text == null ? 0 : (int) Math.ceil(paint.measureText(text)))
                + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(paint.getFontSpacing()) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact parent size, or a smaller at-most size, win over the wanted
        // size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text != null) {
            // Ascent is negative, so halving height minus ascent minus descent centres the glyphs;
            // e.g. height 100, ascent -40 and descent 10 give baseline 65, with the glyphs
            // spanning 25 to 75.
            canvas.drawText(text, getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2, paint);
        }
    }
}
