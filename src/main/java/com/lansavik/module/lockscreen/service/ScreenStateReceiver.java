package com.lansavik.module.lockscreen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lansavik.module.lockscreen.util.LockScreenManager;

/**
 * Screen off locks (the lock screen is ready when the screen comes on again); an alarm or an
 * unlock cancels a pending lock; the "mode" broadcast (a setting changed) shows the lock screen
 * again at once when it is showing.
 */
class ScreenStateReceiver extends BroadcastReceiver {
    private final LockScreenService service;

    ScreenStateReceiver(LockScreenService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || service.handler == null) {
            return;
        }
        LockScreenManager manager = LockScreenManager.getInstance(context);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            service.handler.removeCallbacks(service.wakeTask);
            service.handler.removeCallbacks(service.lockTask);
            if (!manager.isKeyguardHidden()) {
                service.handler.post(service.lockTask);
            }
        } else if ("android.intent.action.ALARM_CHANGED".equals(action)
                || "com.lansavik.module.lockscreen.unlock".equals(action)) {
            service.handler.removeCallbacks(service.lockTask);
            service.handler.removeCallbacks(service.wakeTask);
        } else if ("com.lansavik.module.lockscreen.mode".equals(action)) {
            if (manager.isLocked()) {
                service.handler.post(service.lockTask);
            }
        }
    }
}
