package com.lansavik.modules.notification;

import com.lansavik.modules.applist.model.NotificationItem;

/**
 * Hears the notifications kept by the notification provider. Views take the hooks they need.
 */
public interface NotificationListener {

    default boolean shouldShow(NotificationItem item) {
        return true;
    }

    default void addItem(NotificationItem item) {
    }

    default void removeItem(NotificationItem item) {
    }

    default void shakeItem(NotificationItem item) {
    }

    default void onItemAdded(NotificationItem item) {
    }

    default void onItemChanged(NotificationItem item) {
    }

    default void onItemRemoved(NotificationItem item) {
    }
}
