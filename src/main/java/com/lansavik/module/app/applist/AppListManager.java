package com.lansavik.module.app.applist;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.List;

/**
 * The per-app settings store (shown in the list, icon, background colour, where notifications
 * show), one row per package in applist.db.
 */
public class AppListManager {
    private static AppListManager instance;

    private final DataBase db;

    private AppListManager(Context context) {
        db = LiteOrm.newSingleInstance(context, "applist.db");
    }

    public static synchronized AppListManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppListManager(context);
        }
        return instance;
    }

    /** The stored settings of a package, or null when none were saved. */
    public AppInfo get(String packageName) {
        return db.queryById(packageName, AppInfo.class);
    }

    /** Saves one app's settings; returns the row id, or -1 when nothing was saved. */
    public long update(AppInfo info) {
        if (info == null || info.packageName == null) {
            return -1;
        }
        return db.insert(info, ConflictAlgorithm.Replace);
    }

    public void save(List<AppInfo> list) {
        for (AppInfo info : list) {
            update(info);
        }
    }

    /** Copies the stored settings of the app onto the given entry; returns it. */
    public AppInfo apply(AppInfo info) {
        AppInfo saved = get(info.packageName);
        if (saved != null) {
            info.setVisible(saved.isVisible());
            info.setShowInStatusBar(saved.isShowInStatusBar());
            info.setShowInLockScreen(saved.isShowInLockScreen());
            info.setShowInCell(saved.isShowInCell());
            info.setShowInPopup(saved.isShowInPopup());
            info.setBackgroundColor(saved.getBackgroundColor());
            if (saved.getIconUri() != null) {
                info.setIconUri(saved.getIconUri());
            }
            info.launchCount = saved.launchCount;
        }
        return info;
    }

    /** The settings of a package: the stored ones, else the defaults (everything shown). */
    public AppInfo getSetting(String packageName) {
        AppInfo saved = get(packageName);
        if (saved == null) {
            saved = new AppInfo();
            saved.packageName = packageName;
        }
        return saved;
    }
}
