package com.lansavik.modules.applist;

import com.lansavik.modules.applist.model.NotificationItem;

/**
 * Hears the notifications of the apps it accepts.
 */
public interface AppNotificationListener {

    boolean accept(NotificationItem item);

    void onPosted(NotificationItem item);

    void onUpdated(NotificationItem item);

    void onRemoved(NotificationItem item);
}
