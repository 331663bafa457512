package com.lansavik.update.util;

import android.content.Context;

import com.lansavik.baseui.notify.Notifier;

/**
 * The status bar notice of the update download, shown through the download notifications.
 */
public class UpdateNotifier {

    private static final int NOTIFICATION_ID = 1024;
    private static UpdateNotifier sInstance;

    private final Notifier notifier;

    private UpdateNotifier(Context context) {
        notifier = Notifier.getInstance(context);
    }

    public static synchronized UpdateNotifier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpdateNotifier(context);
        }
        return sInstance;
    }

    public int getNotificationId() {
        return NOTIFICATION_ID;
    }

    /**
     * Shows the notice with a progress bar at progress percent (none below 0); it stays while
     * the download runs.
     */
    public void show(String title, String content, int id, int progress) {
        boolean running = progress >= 0 && progress < 100;
        notifier.showProgress(id, title, content, null, progress, running, !running);
    }

    /** Removes the notice of the download taskId. */
    public void cancel(long taskId, int id) {
        notifier.cancel(id);
    }
}
