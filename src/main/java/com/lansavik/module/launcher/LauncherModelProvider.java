package com.lansavik.module.launcher;

import android.content.Context;

/**
 * Keeps the one LauncherModel of the process and binds the current home screen to it.
 */
public final class LauncherModelProvider {
    private static final LauncherModelProvider INSTANCE = new LauncherModelProvider();

    private LauncherModel model;

    private LauncherModelProvider() {
    }

    public static LauncherModelProvider getInstance() {
        return INSTANCE;
    }

    /**
     * The callbacks must be a Context (the launcher activity) the first time, when the model is
     * created; a later bind replaces the callbacks of the existing model.
     */
    public synchronized LauncherModel bind(LauncherModel.ModelCallbacks callbacks) {
        if (model == null) {
            Context context = callbacks instanceof Context ? (Context) callbacks
                    : LauncherApplication.getAppContext();
            model = new LauncherModel(context);
        }
        model.setCallbacks(callbacks);
        return model;
    }

    /** The model, or null before the first bind. */
    public synchronized LauncherModel getModel() {
        return model;
    }
}
