/*
 * Listens for posted and removed notifications on KitKat and later. Both callbacks only hand the
 * notification to the NotificationListenerService defaults and do nothing else.
 */
package com.lansavik.module.lockscreen.service;

import android.annotation.TargetApi;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * 处理4.4以上通知信息监听.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationAccessibilityService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
}
