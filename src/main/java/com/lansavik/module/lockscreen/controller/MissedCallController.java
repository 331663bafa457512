/*
 * Counts missed calls and unread SMS by querying the call log and the SMS inbox, and shows each
 * count beside its icon. start registers one ContentObserver on both providers and refreshes at
 * once. Any later change in either provider re-runs both queries. stop unregisters the observer,
 * and the registered flag lets start and stop be called again safely in either order.
 */
package com.lansavik.module.lockscreen.controller;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the numbers of missed calls and unread messages on the lock screen while started, and
 * follows the call log and the SMS inbox. A pair (icon and count) is hidden while its count is 0.
 */
public class MissedCallController {

    /**
     * The SMS inbox address; its read column holds 0 for unread messages.
     */
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    private final Context context;
    private final ImageView callIcon;
    private final TextView callText;
    private final ImageView messageIcon;
    private final TextView messageText;
    private boolean registered;

    /**
     * The handler runs on the main looper, so update, which changes views, runs on the UI thread.
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            update();
        }
    };

    public MissedCallController(Context context, ImageView callIcon, TextView callText, ImageView messageIcon,
                                TextView messageText) {
        this.context = context;
        this.callIcon = callIcon;
        this.callText = callText;
        this.messageIcon = messageIcon;
        this.messageText = messageText;
    }

    public void start() {
        if (!registered) {
            try {
                context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, observer);
                context.getContentResolver().registerContentObserver(SMS_INBOX, true, observer);
            } catch (SecurityException e) {
                // without the read permissions no counts are followed
            }
            registered = true;
        }
        // Runs on every start, also when already registered, so a restart shows fresh counts.
        update();
    }

    public void stop() {
        if (registered) {
            context.getContentResolver().unregisterContentObserver(observer);
            registered = false;
        }
    }

    private void update() {
        // Only calls of the missed type that the call log still flags as new are counted.
        show(callIcon, callText, count(CallLog.Calls.CONTENT_URI,
                CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}));
        show(messageIcon, messageText, count(SMS_INBOX, "read=?", new String[]{"0"}));
    }

    private int count(Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, null, selection, args, null);
            // Each matching row is one call or message, so the row count is the number shown.
            return cursor != null ? cursor.getCount() : 0;
        } catch (RuntimeException e) {
            // no permission or no such provider: nothing is shown
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void show(ImageView icon, TextView text, int count) {
        // A count of 0 hides icon and text; counts above 99 show as 99, e.g. 120 missed calls read
        // "99".
        int visibility = count > 0 ? View.VISIBLE : View.GONE;
        if (icon != null) {
            icon.setVisibility(visibility);
        }
        if (text != null) {
            text.setVisibility(visibility);
            text.setText(String.valueOf(count > 99 ? 99 : count));
        }
    }
}
