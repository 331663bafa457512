package com.lansavik.module.lockscreen.service;

import android.content.Context;
import android.content.Intent;

import com.lansavik.module.lockscreen.util.LockScreenManager;

/**
 * The lock service's side of the lock screen: when the screen goes off, open system panels and
 * dialogs (notification shade, recent apps) are closed so that the lock screen comes up alone.
 */
class LockManager {

    private final Context context;

    private LockManager(Context context) {
        this.context = context;
    }

    static LockManager create(Context context) {
        return new LockManager(LockScreenManager.getInstance(context).getContext());
    }

    void onScreenOff() {
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
