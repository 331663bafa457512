package com.lx.launcher;

import android.os.Bundle;

import com.lx.launcher.views.CellLayout;

/**
 * The old launcher's desk: the desk of LauncherAct (the ScreenData tiles on its Workspace), which
 * the settings and theme screens reach through AnallApp.launcher and the flags below.
 */
public class AnallLauncher extends LauncherAct {

    /** Set when a theme was applied, so the desk reloads its cells and colours on return. */
    public static boolean themeChanged;

    /** Set when the desk is to be restored from its saved cells on return. */
    public static boolean isRestore;

    /** True while a theme file is being written from the desk's cells. */
    public boolean themeSaving;

    /** The grid of tiles. */
    public CellLayout cellContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cellContainer = (CellLayout) findViewById(R.id.launcher_screen_table);
        AnallApp.getInstance().launcher = this;
    }

    @Override
    protected void onDestroy() {
        if (AnallApp.getInstance().launcher == this) {
            AnallApp.getInstance().launcher = null;
        }
        super.onDestroy();
    }

    /** The app list's title, shown as the desk's title. */
    public void setAppListTitle(String title) {
        setTitle(title);
    }
}
