package com.lansavik.baseui.view.theme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * An edit box background: a rectangle outline in one color whose color can be changed in place
 * when the theme changes.
 */
public class ThemeColorDrawable extends PaintedDrawable {

    private int color;

    public ThemeColorDrawable(int color) {
        super(Paint.ANTI_ALIAS_FLAG);
        this.color = color;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(color);
    }

    public void updateColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(b.left + half, b.top + half, b.right - half, b.bottom - half, paint);
    }

    @Override
    public Drawable mutate() {
        // The paint belongs to this instance alone, so this drawable is already mutable in place.
        return this;
    }
}
