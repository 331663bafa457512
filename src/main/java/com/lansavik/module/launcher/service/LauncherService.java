package com.lansavik.module.launcher.service;

import android.content.Context;
import android.content.Intent;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.LauncherUtils;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.placement.CellPlacer;
import com.lansavik.modules.configure.LockConfig;

/**
 * The home screen's own helper: applies the background when the launcher shows, carries out
 * commands sent to it, and remembers a skipped default-launcher prompt.
 */
public class LauncherService {
    private final WpLauncher launcher;
    private CellPlacer cellPlacer;

    public LauncherService(WpLauncher launcher) {
        this.launcher = launcher;
    }

    public void init() {
        handleIntent(launcher.getIntent());
    }

    public void setCellPlacer(CellPlacer cellPlacer) {
        this.cellPlacer = cellPlacer;
    }

    /**
     * "screenIndex" moves to that screen; "reload" reloads pages and cells; "addCell" opens the
     * add-cell menu.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int screenIndex = intent.getIntExtra("screenIndex", -1);
        if (screenIndex >= 0 && launcher.getWorkspace() != null) {
            launcher.getWorkspace().setCurrentScreen(screenIndex, true);
        }
        if (intent.getBooleanExtra("reload", false)) {
            launcher.reloadLauncher();
        }
        if (intent.getBooleanExtra("addCell", false)) {
            launcher.showAddMenu();
        }
    }

    /** The wallpaper or background colour is applied each time the launcher comes up. */
    public void onLauncherStart() {
        if (ServiceLocator.getModule("configure", LockConfig.class) != null) {
            launcher.applyWallpaperBackground();
        }
    }

    public void skipDefaultLauncher() {
        launcher.getSharedPreferences(LauncherUtils.getPrefsName(), Context.MODE_PRIVATE).edit()
                .putLong("default_launcher_skipped", System.currentTimeMillis()).apply();
    }

    public CellPlacer getCellPlacer() {
        return cellPlacer;
    }

    public void release() {
        cellPlacer = null;
    }
}
