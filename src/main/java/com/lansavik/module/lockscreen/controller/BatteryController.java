package com.lansavik.module.lockscreen.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the battery level on the lock screen while started. The icon gets the level in percent as
 * its image level (for a level-list drawable); the text shows the percent. The listener also hears
 * whether power is connected and, while charging, the estimated milliseconds until full (-1 when
 * unknown).
 */
public class BatteryController {

    public interface BatteryListener {
        void onBatteryChanged(boolean powerConnected, int level, int scale, long chargeTimeRemaining);
    }

    private final Context context;
    private final ImageView batteryIcon;
    private final TextView batteryText;
    private final BatteryListener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update(intent);
        }
    };

    public BatteryController(Context context, ImageView batteryIcon, TextView batteryText, BatteryListener listener) {
        this.context = context;
        this.batteryIcon = batteryIcon;
        this.batteryText = batteryText;
        this.listener = listener;
    }

    public void start() {
        if (!registered) {
            // The battery broadcast is sticky: registering returns the current state at once.
            Intent current = context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
            if (current != null) {
                update(current);
            }
        }
    }

    public void stop() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    private void update(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        int percent = scale > 0 ? level * 100 / scale : level;
        long remaining = -1;
        if (plugged && Build.VERSION.SDK_INT >= 28) {
            BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (manager != null) {
                remaining = manager.computeChargeTimeRemaining();
            }
        }
        if (batteryIcon != null) {
            batteryIcon.setImageLevel(percent);
            batteryIcon.setVisibility(View.VISIBLE);
        }
        if (batteryText != null) {
            batteryText.setText(percent + "%");
        }
        if (listener != null) {
            listener.onBatteryChanged(plugged, level, scale, remaining);
        }
    }
}
