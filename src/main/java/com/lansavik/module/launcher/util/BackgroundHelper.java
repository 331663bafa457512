/*
 * Picks the background setter by API level, so one call works both before and after
 * View.setBackground was added.
 */
package com.lansavik.module.launcher.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public final class BackgroundHelper {

    private BackgroundHelper() {
    }

    /** View.setBackground where it exists (API 16), setBackgroundDrawable before. */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // There is no null check here: a null view throws, unlike CellDrawables.setDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
