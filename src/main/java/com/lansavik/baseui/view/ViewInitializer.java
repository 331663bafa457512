package com.lansavik.baseui.view;

import android.view.View;

import com.lansavik.baseui.view.theme.ColorUtils;

/**
 * Shared set-up of the WP views, done once by the first view that is created: it hands the
 * application context to the theme colors.
 */
public final class ViewInitializer {

    private static volatile boolean initialized;

    private ViewInitializer() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static synchronized void initialize(View view) {
        if (initialized || view.isInEditMode())
            return;
        ColorUtils.init(view.getContext());
        initialized = true;
    }
}
