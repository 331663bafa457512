package com.lansavik.modules.applist;

import android.content.Context;
import com.lansavik.modules.applist.settings.SettingsManager;

/**
 * The "appList" module as the notification filter sees it.
 */
public interface AppListProvider {
    SettingsManager getSettingsManager(Context context);
}
