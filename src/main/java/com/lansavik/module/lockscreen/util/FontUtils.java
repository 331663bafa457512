package com.lansavik.module.lockscreen.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * The thin face the lock screen uses for its non-Chinese texts.
 */
public class FontUtils {

    private static Typeface light;

    /** Sets the light sans-serif face in the given style (Typeface.NORMAL, BOLD ...). */
    public static void setFont(Context context, TextView view, int style) {
        if (light == null) {
            light = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        view.setTypeface(Typeface.create(light, style));
    }
}
