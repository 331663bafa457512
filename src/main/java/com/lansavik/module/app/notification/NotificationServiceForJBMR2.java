/*
 * Listens for posted and removed status-bar notifications on API 18 and up, converts them into
 * NotificationItems and forwards them to NotificationDispatcher on a background WorkThread. onBind
 * publishes the static instance and creates the converter and a started thread.
 * onListenerConnected needs both of these: it registers a NotificationObserver and replays the
 * notifications that are already active, marked as not new. onUnbind unregisters the observer,
 * resets the dispatcher, stops the thread and clears the instance.
 */
package com.lansavik.module.app.notification;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.lansavik.common.log.Logger;
import com.lansavik.modules.applist.model.NotificationItem;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationServiceForJBMR2 extends NotificationListenerService {
    /**
     * Set in onBind and cleared in onUnbind. Conversion uses it as the Context, and it is handed
     * to the NotificationObserver.
     */
    static NotificationServiceForJBMR2 instance;
    private NotificationConverter converter;

    private NotificationObserver listener;
    private WorkThread workThread = null;

    @Override
    public void onNotificationRemoved(final StatusBarNotification sbn) {

        if (Logger.isEnabled()) {
            Logger.debugLog().trace();
        }

        // Removed notifications are converted on the calling thread. Only the dispatch is queued,
        // so it stays in order with posted dispatches on the same work thread.
        final NotificationItem item = converter.fromStatusBarNotification(sbn, this);

        if (Logger.isEnabled()) {
            Logger.debugLog().debug(item);
        }

        workThread.post(new Runnable() {
            @Override
            public void run() {
                NotificationDispatcher.getInstance().dispatchRemoved(item);
            }
        });
    }

    @Override
    public void onNotificationPosted(final StatusBarNotification sbn) {

        if (Logger.isEnabled()) {
            Logger.debugLog().trace();
        }

        workThread.post(new Runnable() {
            @Override
            public void run() {
                // Posted notifications are converted on the work thread, so the callback thread
                // only pays for the post.
                final NotificationItem item = converter.fromStatusBarNotification(sbn, instance);

                // After onUnbind the field is null, so a task that runs after unbinding converts
                // the notification but does not dispatch it.
                if (workThread != null && workThread.isAlive()) {
                    NotificationDispatcher.getInstance().dispatchPosted(item);
                    Logger.debugLog().debug(item);
                }
            }
        });
    }

    @Override
    public void onNotificationRankingUpdate(RankingMap rankingMap) {
        if (Logger.isEnabled()) {
            Logger.debugLog().trace();
        }
        super.onNotificationRankingUpdate(rankingMap);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (Logger.isEnabled()) {
            Logger.debugLog().trace();
        }
        // The instance is published first, because onListenerConnected does nothing unless both it
        // and the work thread are set.
        instance = this;

        if (converter == null) {
            converter = new NotificationConverter();
        }

        // The thread is created once per binding; onUnbind clears it so the next bind starts a
        // fresh one.
        if (workThread == null) {
            workThread = new WorkThread("NotificationServiceForJBMR2:work");
            workThread.start();
        }

        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (Logger.isEnabled()) {
            Logger.debugLog().trace();
        }

        if (listener != null) {
            listener.unregister();
        }

        // The dispatcher's state is reset when the listener unbinds.
        NotificationDispatcher.getInstance().reset();
        if (workThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                workThread.quitSafely();
            } else {
                workThread.quit();
            }
            workThread.interrupt();
        }

        workThread = null;
        instance = null;
        return super.onUnbind(intent);
    }


    @Override
    public void onListenerConnected() {
        super.onListenerConnected();

        // Skipped when the service was not bound through onBind or has already unbound.
        if (instance != null && workThread != null) {
            listener = new NotificationObserver(instance, workThread);
            listener.register();

            StatusBarNotification[] statusBarNotifications = null;
            // A failure to read active notifications is logged and leaves the array null, so the
            // replay below is skipped rather than aborting the connection.
            try {
                statusBarNotifications = getActiveNotifications();
            } catch (Exception e) {
                Logger.debugLog().exception(e);
            }

            if (statusBarNotifications != null) {
                Logger.debugLog().debug(statusBarNotifications.length);

                for (StatusBarNotification statusBarNotification : statusBarNotifications) {
                    NotificationItem item = converter.fromStatusBarNotification(statusBarNotification, instance);
                    if (item != null) {
                        // Notifications present at connect time are replayed as posted but flagged
                        // as not new.
                        item.setNew(false);
                    }

                    NotificationDispatcher.getInstance().dispatchPosted(item);
                }
            }
        }
    }
}
