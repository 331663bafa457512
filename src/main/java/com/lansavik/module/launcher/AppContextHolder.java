/*
 * Static holder for one context: get() returns null until init has run, and init keeps the
 * application context unless that is null.
 */
package com.lansavik.module.launcher;

import android.content.Context;

/**
 * The application context, kept from Application.onCreate on.
 */
public final class AppContextHolder {
    private static Context appContext;

    private AppContextHolder() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static Context get() {
        return appContext;
    }
}
