/*
 * Registers itself on the launcher activity for screen-off and screen-on broadcasts between start
 * and stop. Screen-off pauses the cell layout and screen-on resumes it.
 */
package com.lansavik.module.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Pauses the live cells while the screen is off and resumes them when it comes back on.
 */
public class ScreenHelper extends BroadcastReceiver {
    private final WpLauncher launcher;
    /**
     * Guards against a double register, and against unregistering when not registered, which would
     * make unregisterReceiver throw.
     */
    private boolean registered;

    public ScreenHelper(WpLauncher launcher) {
        this.launcher = launcher;
    }

    public void start() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            launcher.registerReceiver(this, filter);
            registered = true;
        }
    }

    public void stop() {
        if (registered) {
            launcher.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Screen-on resumes only while the launcher window has focus, so with another window in
        // front the cells stay paused.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            launcher.pauseCellLayout();
        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && launcher.hasWindowFocus()) {
            launcher.resumeCellLayout();
        }
    }
}
