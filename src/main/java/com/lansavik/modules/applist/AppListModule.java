package com.lansavik.modules.applist;

import android.app.Activity;
import android.content.Context;

/**
 * The "appList" module: app pickers, hidden apps, notification access and unread badges.
 */
public interface AppListModule {

    /** Access to notifications, which the unread badges need. */
    interface NotificationAccess {

        boolean isGranted();

        /** Opens the system screen that grants it. */
        void request();
    }

    /** Per-app settings. */
    interface AppSetting {
        boolean isBadgeEnabled();
    }

    NotificationAccess getNotificationAccess(Context context);

    AppSetting getAppInfo(Context context, String packageName);

    void selectApps(Activity activity, String title, int requestCode);

    void openHiddenAppList(Context context, String title);

    void showNotificationApps(Context context, String title);

    void addUnreadListener(UnreadCountListener listener);

    void removeUnreadListener(UnreadCountListener listener);

    void registerBadgeListener(BadgeListener listener);

    void unregisterBadgeListener(BadgeListener listener);
}
