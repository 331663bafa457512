package com.lansavik.module.app.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import com.lansavik.modules.applist.model.NotificationItem;

/**
 * Turns a system notification into the launcher's NotificationItem: texts, icon, intent and time.
 */
public class NotificationConverter {

    /** Returns null for a notification that carries neither title nor text. */
    public NotificationItem fromNotification(Notification notification, Context context) {
        if (notification == null) {
            return null;
        }
        NotificationItem item = new NotificationItem();
        CharSequence title = null;
        CharSequence content = null;
        Bitmap icon = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Bundle extras = notification.extras;
            if (extras != null) {
                title = extras.getCharSequence(Notification.EXTRA_TITLE);
                content = extras.getCharSequence(Notification.EXTRA_TEXT);
                if (content == null) {
                    content = extras.getCharSequence(Notification.EXTRA_SUB_TEXT);
                }
            }
        }
        if (content == null && notification.tickerText != null) {
            content = notification.tickerText;
        }
        if (title == null && content == null) {
            return null;
        }
        if (notification.largeIcon != null) {
            icon = notification.largeIcon;
        }
        item.setTitle(title != null ? title.toString() : null);
        item.setContent(content != null ? content.toString() : null);
        item.setIcon(icon);
        item.setIconId(notification.icon);
        item.setContentIntent(notification.contentIntent);
        item.setTime(notification.when != 0 ? notification.when : System.currentTimeMillis());
        // Ongoing notifications (music, downloads) are shown but never pop up.
        item.setPopupAllowed((notification.flags & Notification.FLAG_ONGOING_EVENT) == 0);
        return item;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public NotificationItem fromStatusBarNotification(StatusBarNotification sbn, Context context) {
        if (sbn == null) {
            return null;
        }
        NotificationItem item = fromNotification(sbn.getNotification(), context);
        if (item == null) {
            // A removal must still find the item by package and id.
            item = new NotificationItem();
            item.setPopupAllowed(false);
        }
        item.setId(sbn.getId());
        item.setPackageName(sbn.getPackageName());
        item.setTime(sbn.getPostTime());
        return item;
    }
}
