package com.lansavik.baseui.view.theme;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Colors the backgrounds of themed views. An instance remembers the background it last handed
 * out, so {@link #setColor(int)} can recolor it when the theme changes.
 */
public class DrawableUtils {

    private final Context context;
    private Drawable background;
    private int color;
    private boolean hasColor;

    public DrawableUtils(Context context) {
        this.context = context;
    }

    /** Returns the background, mutated so the color given to this helper applies to it alone. */
    public Drawable applyBackground(Drawable background) {
        this.background = background == null ? null : background.mutate();
        if (this.background != null && hasColor)
            tint(this.background, color);
        return this.background;
    }

    public void setColor(int color) {
        this.color = color;
        this.hasColor = true;
        if (background != null) {
            tint(background, color);
            background.invalidateSelf();
        }
    }

    /** Sets the stroke of a shape (or of every shape layer) to the color, keeping its width. */
    public void setStrokeColor(Drawable drawable, int color) {
        int width = Math.max(1, Math.round(2 * context.getResources().getDisplayMetrics().density));
        if (drawable instanceof GradientDrawable) {
            ((GradientDrawable) drawable.mutate()).setStroke(width, color);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            for (int i = 0; i < layers.getNumberOfLayers(); i++)
                setStrokeColor(layers.getDrawable(i), color);
        } else if (drawable != null) {
            tint(drawable, color);
        }
    }

    /** A circle in the accent color behind an image; an existing background is recolored. */
    public Drawable applyCircleBackground(Drawable current) {
        int accent = ColorUtils.getInstance().getAccentColor();
        if (current == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(accent);
            return circle;
        }
        Drawable d = current.mutate();
        tint(d, accent);
        return d;
    }

    public static Drawable tint(Drawable drawable, int color) {
        if (drawable != null)
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
