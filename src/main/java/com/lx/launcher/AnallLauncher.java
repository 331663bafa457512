package com.lx.launcher;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.async.HelpGuide;
import com.lx.launcher.entity.CellInfo;
import com.lx.launcher.setting.ThemeSettings;
import com.lx.launcher.views.CellLayout;
import com.lx.launcher.views.CellView;

/**
 * The old launcher's desk: the desk of LauncherAct (the ScreenData tiles on its Workspace), which
 * the settings and theme screens reach through AnallApp.launcher and the flags below. Until its
 * steps are done or skipped, the first-run help (HelpGuide) shows over it.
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

    /** The desk's settings; they hold which help steps were shown. */
    public ThemeSettings settings;

    public final Handler handler = new Handler();

    /** The dock, with the views before and above it, and the layers the help draws on. */
    public AdapterView<?> dockBar;
    public View dockLeftView;
    public View dockTopView;
    public LinearLayout dockHelpLayout;
    public LinearLayout helpLayout;
    public TextView helpSkipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cellContainer = (CellLayout) findViewById(R.id.launcher_screen_table);
        settings = new ThemeSettings(this);
        dockBar = (AdapterView<?>) findViewById(R.id.dock_bar);
        dockLeftView = findViewById(R.id.dock_left);
        dockTopView = findViewById(R.id.dock_top);
        dockHelpLayout = (LinearLayout) findViewById(R.id.dock_help_layout);
        helpLayout = (LinearLayout) findViewById(R.id.help_layout);
        helpSkipView = (TextView) findViewById(R.id.help_skip);
        AnallApp.getInstance().launcher = this;
    }

    /** The help marks the tiles where they are laid out, so it starts once the desk shows. */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            HelpGuide.showStep(this, 0);
        }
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

    /** A long press on a tile, as the grid reports it: the tile is picked up to be moved. */
    public void onCellLongClick(CellView cell) {
        CellInfo info = new CellInfo();
        info.cell = cell;
        info.cellX = cell.getmCellX();
        info.cellY = cell.getmCellY();
        info.clickX = cell.getLeft();
        info.clickY = cell.getTop();
        info.valid = true;
        cellContainer.setTag(info);
        onLongClick(cellContainer);
    }

    /** A long press on a dock item opens the desk's menu. */
    public void onDockItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
    }
}
