package com.lansavik.module.app.applist;

import com.lansavik.modules.launcher.model.AppInfo;

import java.util.List;

/**
 * The user apps loaded last by the notification settings, so the app pickers can show them at once.
 */
public class AppListCache {
    public static volatile List<AppInfo> apps;
}
