package com.lansavik.module.launcher;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Adds several picked apps one after another: process() adds the next app, and the home screen
 * calls it again once that app's cell is in place.
 */
public class AppBatchAdder {
    private static final AppBatchAdder INSTANCE = new AppBatchAdder();

    private final LinkedList<AppInfo.FastAppInfo> pending = new LinkedList<AppInfo.FastAppInfo>();
    private int folderId = -1;

    private AppBatchAdder() {
    }

    public static AppBatchAdder getInstance() {
        return INSTANCE;
    }

    public synchronized void setApps(ArrayList<AppInfo.FastAppInfo> apps) {
        pending.clear();
        if (apps != null) {
            pending.addAll(apps);
        }
    }

    public synchronized void setFolderId(int folderId) {
        this.folderId = folderId;
    }

    /** Adds the next pending app; does nothing when none is left or no launcher core exists. */
    public void process() {
        AppInfo.FastAppInfo app;
        int folder;
        synchronized (this) {
            app = pending.poll();
            folder = folderId;
        }
        LauncherBridge launcher = ServiceLocator.getModule("launcher", LauncherBridge.class);
        if (app == null || launcher == null || launcher.getCore() == null) {
            return;
        }
        launcher.getCore().addApp(app.packageName, app.className, app.intentUri, folder);
    }
}
