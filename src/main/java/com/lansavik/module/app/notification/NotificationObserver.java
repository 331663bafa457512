package com.lansavik.module.app.notification;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;

import com.lansavik.common.log.Logger;
import com.lansavik.modules.applist.model.NotificationItem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Watches the call log and the SMS inbox on the source's work thread, and posts each missed call
 * (package "phone") and each unread message (package "message") to NotificationDispatcher; an
 * entry that is no longer missed or unread is removed again.
 */
public class NotificationObserver {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    private final Context context;
    private final WorkThread workThread;
    private final Map<String, Set<Integer>> posted = new HashMap<String, Set<Integer>>();
    private ContentObserver callObserver;
    private ContentObserver smsObserver;

    public NotificationObserver(Context context, WorkThread workThread) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.workThread = workThread;
    }

    public void register() {
        ContentResolver resolver = context.getContentResolver();
        callObserver = new ContentObserver(workThread.getHandler()) {
            @Override
            public void onChange(boolean selfChange) {
                loadMissedCalls();
            }
        };
        smsObserver = new ContentObserver(workThread.getHandler()) {
            @Override
            public void onChange(boolean selfChange) {
                loadUnreadMessages();
            }
        };
        try {
            resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callObserver);
            resolver.registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
        } catch (Exception e) {
            Logger.debugLog().exception(e);
        }
        workThread.post(new Runnable() {
            @Override
            public void run() {
                loadMissedCalls();
                loadUnreadMessages();
            }
        });
    }

    public void unregister() {
        ContentResolver resolver = context.getContentResolver();
        if (callObserver != null) {
            resolver.unregisterContentObserver(callObserver);
            callObserver = null;
        }
        if (smsObserver != null) {
            resolver.unregisterContentObserver(smsObserver);
            smsObserver = null;
        }
    }

    void loadMissedCalls() {
        Map<Integer, NotificationItem> found = new HashMap<Integer, NotificationItem>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME, CallLog.Calls.DATE},
                    CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
                    new String[]{String.valueOf(CallLog.Calls.MISSED_TYPE), "1"}, null);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(2);
                found.put(cursor.getInt(0), item(NotificationDispatcher.PHONE, cursor.getInt(0),
                        name != null ? name : cursor.getString(1), cursor.getString(1), cursor.getLong(3)));
            }
        } catch (Exception e) {
            // No permission or no call log: no missed calls are shown.
            Logger.debugLog().exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        publish(NotificationDispatcher.PHONE, found);
    }

    void loadUnreadMessages() {
        Map<Integer, NotificationItem> found = new HashMap<Integer, NotificationItem>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SMS_INBOX,
                    new String[]{"_id", "address", "body", "date"}, "read=?", new String[]{"0"}, null);
            while (cursor != null && cursor.moveToNext()) {
                found.put(cursor.getInt(0), item(NotificationDispatcher.MESSAGE, cursor.getInt(0),
                        cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
            }
        } catch (Exception e) {
            Logger.debugLog().exception(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        publish(NotificationDispatcher.MESSAGE, found);
    }

    private static NotificationItem item(String key, int id, String title, String content, long time) {
        NotificationItem item = new NotificationItem();
        item.setPackageName(key);
        item.setId(id);
        item.setTitle(title);
        item.setContent(content);
        item.setTime(time);
        return item;
    }

    private void publish(String key, Map<Integer, NotificationItem> found) {
        Set<Integer> old = posted.get(key);
        if (old == null) {
            old = new HashSet<Integer>();
        }
        NotificationDispatcher dispatcher = NotificationDispatcher.getInstance();
        for (Integer id : old) {
            if (!found.containsKey(id)) {
                NotificationItem gone = new NotificationItem();
                gone.setPackageName(key);
                gone.setId(id);
                dispatcher.dispatchRemoved(gone);
            }
        }
        for (Map.Entry<Integer, NotificationItem> entry : found.entrySet()) {
            if (!old.contains(entry.getKey())) {
                dispatcher.dispatchPosted(entry.getValue());
            }
        }
        posted.put(key, new HashSet<Integer>(found.keySet()));
    }
}
