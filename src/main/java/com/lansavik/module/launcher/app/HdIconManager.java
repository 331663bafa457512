package com.lansavik.module.launcher.app;

import android.content.Context;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.AppContextHolder;
import com.lansavik.modules.launcher.LauncherBridge;

/**
 * Applies the HD icon choices made on {@link HdIconActivity}: refresh() has the home screen reload
 * its cells and app icons, so the chosen icons show.
 */
public class HdIconManager {

    private static HdIconManager instance;

    public static synchronized HdIconManager getInstance() {
        if (instance == null) {
            instance = new HdIconManager();
        }
        return instance;
    }

    private HdIconManager() {
    }

    public void refresh() {
        Context context = AppContextHolder.get();
        LauncherBridge launcher = ServiceLocator.getModule("launcher", LauncherBridge.class);
        if (context != null && launcher != null) {
            launcher.refresh(context);
        }
    }
}
