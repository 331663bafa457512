package com.lansavik.baseui.view.theme;

import android.content.res.Resources;
import android.graphics.Canvas;

/**
 * A one-pixel (1dp) line between list rows in the theme's grid color, or in the accent color.
 */
public class DividerStyle extends PaintedDrawable {

    private final boolean accent;

    private final int height;

    public DividerStyle() {
        this(false);
    }

    public DividerStyle(boolean accent) {
        this.accent = accent;
        this.height = Math.max(1, Math.round(Resources.getSystem().getDisplayMetrics().density));
    }

    @Override
    public void draw(Canvas canvas) {
        ColorUtils colors = ColorUtils.getInstance();
        paint.setColor(accent ? colors.getAccentColor() : colors.getGridColor());
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
