/*
 * Declares how the lock screen lists and removes notifications, registers or drops a listener for
 * changes, and asks per app whether its notifications are shown.
 */
package com.lansavik.modules.notification;

import android.content.Context;
import com.lansavik.modules.applist.model.NotificationItem;
import java.util.List;

/**
 * The notifications the lock screen lists.
 */
public interface NotificationProvider {

    /** Per-app settings. */
    interface AppSetting {
        boolean isShown();
    }

    void setListener(NotificationListener listener);

    void unregisterListener(NotificationListener listener);

    List<NotificationItem> getNotifications();

    void remove(int id);

    /**
     * Returns an AppSetting rather than a boolean; the caller reads isShown from it.
     */
    AppSetting isAllowed(Context context, String packageName);
}
