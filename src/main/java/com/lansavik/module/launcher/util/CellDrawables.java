package com.lansavik.module.launcher.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

/** Puts a picture behind a tile view's content. */
public class CellDrawables {

    private CellDrawables() {
    }

    /** Sets the view's background; null clears it. A view that is null is left alone. */
    @SuppressWarnings("deprecation")
    public static void setDrawable(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
