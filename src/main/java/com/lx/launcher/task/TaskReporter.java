/*
 * Polls a download task once a second on the main thread and broadcasts the task whenever its
 * state differs from the last one seen. The constructor posts the first check, and polling stops
 * once the state is 8 or 32.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lx.launcher.download.DownloadTask;

/**
 * Watches a Downloader task and sends "download_broadcast_action" (the task as "FileSeed") each
 * time its state changes, until it is finished (8) or failed (32). Starts on creation.
 */
public class TaskReporter extends Handler {

    public static final String ACTION = "download_broadcast_action";
    private static final int MSG_CHECK = 1;

    private final Context context;
    private final DownloadTask task;
    /**
     * Starts at -1 so the first check broadcasts the task's state, unless that state is -1.
     */
    private int lastState = -1;

    public TaskReporter(Context context, DownloadTask task) {
        super(Looper.getMainLooper());
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.task = task;
        sendEmptyMessage(MSG_CHECK);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_CHECK) {
            return;
        }
        int state = task.getState();
        if (state != lastState) {
            lastState = state;
            Intent intent = new Intent(ACTION);
            intent.putExtra("FileSeed", task);
            context.sendBroadcast(intent);
        }
        // The end state is still broadcast before polling stops, since the change check runs
        // first.
        if (state != 8 && state != 32) {
            sendEmptyMessageDelayed(MSG_CHECK, 1000);
        }
    }
}
