package com.lansavik.baseui.view;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * View settings that the server hands out for the start screen.
 */
public class ViewHelper {

    public static final String KEY_START_FONT_EN = "desktop.start_font_en";
    public static final String KEY_START_FONT_CN = "desktop.start_font_cn";

    /** Keeps the start screen's font names, the English one and the Chinese one. */
    public static void applyStartFont(Context context, String en, String cn) {
        if (context == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_START_FONT_EN, en)
                .putString(KEY_START_FONT_CN, cn)
                .apply();
    }
}
