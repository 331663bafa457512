package com.lansavik.modules.applist;

import android.content.Context;
import com.lansavik.modules.notification.NotificationListener;

/**
 * The "appList" module as the heads-up service and the status bar see it.
 */
public interface AppListService {

    /** Per-app notification settings. */
    interface AppSetting {

        boolean isEnabled();

        boolean isHeadsUpEnabled();
    }

    void addListener(AppNotificationListener listener);

    void removeListener(AppNotificationListener listener);

    void registerListener(NotificationListener listener);

    void unregisterListener(NotificationListener listener);

    AppSetting getAppSetting(Context context, String packageName);

    AppSetting getAppInfo(Context context, String packageName);
}
