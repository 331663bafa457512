package com.lansavik.baseui.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lansavik.baseui.R;

/**
 * Status bar notifications of the downloads: one per task id, showing progress while it runs
 * and the result when it ends.
 */
public class Notifier {

    private static final String CHANNEL_ID = "download";
    /** Id of the notification that {@link #showMessage} shows. */
    private static final int MESSAGE_ID = Integer.MIN_VALUE;

    private static Notifier sInstance;

    private final Context context;
    private final NotificationManager manager;

    private Notifier(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download_module_name), NotificationManager.IMPORTANCE_LOW));
        }
    }

    public static synchronized Notifier getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Notifier(context.getApplicationContext());
        }
        return sInstance;
    }

    private NotificationCompat.Builder builder(String title, String text, PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_menu_download)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis());
        if (intent != null) {
            builder.setContentIntent(intent);
        }
        return builder;
    }

    /**
     * Shows the notification of task id with a progress bar at percent (none when percent is
     * below 0). An ongoing one cannot be swiped away; an autoCancel one goes when tapped.
     */
    public void showProgress(int id, String title, String text, PendingIntent intent, int percent,
                             boolean ongoing, boolean autoCancel) {
        NotificationCompat.Builder builder = builder(title, text, intent)
                .setOngoing(ongoing)
                .setAutoCancel(autoCancel)
                .setOnlyAlertOnce(true);
        if (percent >= 0) {
            builder.setProgress(100, percent, false);
        }
        manager.notify(id, builder.build());
    }

    /** Replaces the notification of task id by its result; tapping it opens intent. */
    public void showResult(int id, String title, String text, PendingIntent intent) {
        manager.notify(id, builder(title, text, intent).setAutoCancel(true).build());
    }

    /** Shows a message under the app's name. */
    public void showMessage(String text) {
        String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        manager.notify(MESSAGE_ID, builder(title, text, null).setAutoCancel(true).build());
    }

    public void cancel(int id) {
        manager.cancel(id);
    }
}
