package com.lansavik.module.launcher;

import android.content.Context;

import com.lansavik.module.launcher.service.WorkService;

import android.content.Intent;

/**
 * The home screen's life as the rest of the app sees it: whether a launcher is being created, is
 * running or has stopped. On start it asks WorkService to check the boot lock screen.
 */
public class LifecycleHelper {
    public static final int STATE_NONE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_STARTED = 2;

    private static LifecycleHelper instance;

    private final Context context;
    private int state = STATE_NONE;

    private LifecycleHelper(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static synchronized LifecycleHelper get(Context context) {
        if (instance == null) {
            instance = new LifecycleHelper(context);
        }
        return instance;
    }

    public void prepare() {
        state = STATE_PREPARED;
    }

    public void start() {
        if (state != STATE_STARTED) {
            state = STATE_STARTED;
            Intent intent = new Intent(context, WorkService.class);
            intent.setAction("com.lansavik.launcher.CHECK_BOOT_LOCKSCREEN");
            context.startService(intent);
        }
    }

    public void stop() {
        state = STATE_NONE;
    }

    public int getState() {
        return state;
    }
}
