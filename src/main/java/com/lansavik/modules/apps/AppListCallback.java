package com.lansavik.modules.apps;

import com.lansavik.modules.launcher.model.AppInfo;
import java.util.List;

/**
 * Hears an app list load.
 */
public interface AppListCallback {
    void onLoaded(List<AppInfo> apps);
}
