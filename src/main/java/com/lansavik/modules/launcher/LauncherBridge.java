package com.lansavik.modules.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import com.lansavik.modules.launcher.control.LauncherController;
import com.lansavik.modules.launcher.exception.LauncherException;
import com.lansavik.modules.launcher.layout.LauncherLayoutConfig;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.startup.StartupTask;
import java.util.List;

/**
 * The "launcher" module: the home screen's cells, apps and screens as other modules reach them.
 */
public interface LauncherBridge {

    /** Adds cells to the home screen. */
    interface CellManager {

        void addWidget(AppWidgetProviderInfo info);

        /** Returns the new cell's id, or a negative value when it could not be placed. */
        long addShortcut(ResolveInfo info);
    }

    /** The stored cells. */
    interface CellStore {
        void updateItem(CellItem item);
    }

    StartupTask getStartupTask(Context context);

    /** The launcher plugin, or null until it is made. */
    Object getPlugin();

    LauncherCore getCore();

    /** The launcher application, or null until it is made. */
    Object getLauncherApplication();

    CellManager getCellManager();

    CellStore getCellStore();

    List<CellItem> loadCellItems() throws LauncherException;

    void notifyCellsChanged(Context context);

    List<AppInfo> getAppList();

    int getCurrentPage();

    /** 0 for a still wallpaper, above 0 when it scrolls with the pages. */
    int getWallpaperOffsetMode();

    EventNotifier getEventNotifier();

    TimeTicker getTimeTicker();

    LauncherLayoutConfig getLayoutConfig(Context context);

    LauncherController getLauncherController(Context context);

    void sendCommand(Intent command);

    void launch(Context context);

    void refresh(Context context);

    void restartLauncher(Context context);

    void showTaskManager(Context context);

    void tryLuck(Context context);

    void openCellManager(Context context);

    void openHdIconSetting(Context context);

    void openPermissionSettings(Context context);
}
