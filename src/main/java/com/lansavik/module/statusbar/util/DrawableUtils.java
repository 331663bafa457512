package com.lansavik.module.statusbar.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

/**
 * Drawable checks for the status bar's notification icons.
 */
public class DrawableUtils {

    /**
     * Only single-colour shapes take the bar's icon colour: a bitmap whose pixels are all one
     * colour with transparency (a notification's small icon), or a vector. Other drawables keep
     * their own colours.
     */
    public static boolean isTintable(Drawable drawable) {
        if (drawable == null) {
            return false;
        }
        if (drawable instanceof VectorDrawable) {
            return true;
        }
        if (drawable instanceof BitmapDrawable) {
            android.graphics.Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null || !bitmap.hasAlpha()) {
                return false;
            }
            int color = 0;
            boolean found = false;
            int stepX = Math.max(1, bitmap.getWidth() / 16);
            int stepY = Math.max(1, bitmap.getHeight() / 16);
            for (int x = 0; x < bitmap.getWidth(); x += stepX) {
                for (int y = 0; y < bitmap.getHeight(); y += stepY) {
                    int pixel = bitmap.getPixel(x, y);
                    if ((pixel >>> 24) == 0) {
                        continue;
                    }
                    int rgb = pixel & 0xFFFFFF;
                    if (!found) {
                        color = rgb;
                        found = true;
                    } else if (rgb != color) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }
}
