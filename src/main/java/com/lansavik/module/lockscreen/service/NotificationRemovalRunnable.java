package com.lansavik.module.lockscreen.service;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Tells the lock screen's notification list, inside this app, that the notifications changed, so
 * that it reads them again.
 */
class NotificationRemovalRunnable implements Runnable {

    private final Context context;

    NotificationRemovalRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent("com.lansavik.module.lockscreen.NOTIFICATION_CHANGE"));
    }
}
