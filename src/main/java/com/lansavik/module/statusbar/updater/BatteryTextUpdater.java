package com.lansavik.module.statusbar.updater;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.TextView;

import com.lansavik.shua.base.receiver.BaseReceiver;

/**
 * Keeps a text view on the battery percent ("57%") from start until stop. The battery broadcast
 * is sticky, so the text is set as soon as it starts.
 */
public class BatteryTextUpdater extends BaseReceiver {

    private final TextView textView;

    public BatteryTextUpdater(Context context, TextView textView) {
        super(context);
        this.textView = textView;
    }

    public void start() {
        register();
    }

    public void stop() {
        unregister();
    }

    @Override
    protected IntentFilter createIntentFilter() {
        return new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    }

    @Override
    public void handleIntent(Context context, Intent data) {
        int level = data.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = data.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int percent = scale > 0 ? level * 100 / scale : level;
        textView.setText(percent + "%");
    }
}
