/*
 * Keeps one pending NotificationRemovalRunnable per notification key on a main-looper handler.
 * Each post cancels any runnable still pending for that key and queues a new one; each removal
 * cancels it and forgets it. As a result, at most one runnable per key is outstanding.
 */
package com.lansavik.module.lockscreen.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理4.3的通知信息监听.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationAccessibilityServiceForJBMR2 extends NotificationListenerService {
    /**
     * Maps a notification key to the runnable last posted for it. An entry is replaced when its
     * notification is posted again and dropped when the notification is removed.
     */
    private Map<String, Runnable> pendingRemovals = new HashMap<String, Runnable>();
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        super.onNotificationPosted(sbn);
        Notification notification = sbn.getNotification();
        Runnable pendingRemoval = pendingRemovals.remove(getNotificationKey(sbn));
        if (pendingRemoval != null) {
            handler.removeCallbacks(pendingRemoval);
        }
        pendingRemoval = new NotificationRemovalRunnable(this);
        pendingRemovals.put(getNotificationKey(sbn), pendingRemoval);
        handler.post(pendingRemoval);

    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        super.onNotificationRankingUpdate(rankingMap);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
        Runnable remove = pendingRemovals.remove(getNotificationKey(sbn));
        if (remove != null) {
            handler.removeCallbacks(remove);
        }
    }

    public String getNotificationKey(StatusBarNotification sbn) {
        String key;
        // From Lollipop on, the system key is used. Earlier versions build the key as package:id,
        // for example "com.example.mail:12", so two notifications from one package with the same
        // id but different tags share a key.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            key = sbn.getKey();
        } else {
            key = sbn.getPackageName() + ":" + sbn.getId();
        }
        return key;
    }

}
