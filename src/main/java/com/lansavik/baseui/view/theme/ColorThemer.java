package com.lansavik.baseui.view.theme;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Tints one layer of a layered background with the theme colour. prepare() takes the theme colour
 * current at that moment.
 */
public class ColorThemer {

    private int color = ColorUtils.DEFAULT_THEME_COLOR;

    public ColorThemer prepare() {
        color = ColorUtils.getInstance().getThemeColor();
        return this;
    }

    /** Tints the layer with the given id; a drawable without that layer is left as it is. */
    public void apply(LayerDrawable drawable, int layerId) {
        if (drawable == null) {
            return;
        }
        Drawable layer = drawable.findDrawableByLayerId(layerId);
        if (layer != null) {
            layer.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.invalidateSelf();
        }
    }
}
