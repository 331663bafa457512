/*
 * Shows the current time as status text, refreshed on attach and whenever a time tick, time change
 * or time zone change broadcast arrives while attached. The receiver is registered on attach and
 * unregistered on detach. Each broadcast runs TimeUpdater.updateTime, which formats the time by
 * the system 12/24-hour setting and passes it to setStatusText.
 */
package com.lansavik.module.statusbar.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.util.AttributeSet;

import com.lansavik.modules.launcher.LauncherClock;
import com.lansavik.shua.base.receiver.BaseReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatusBarTimeView extends StatusBarItemTextView {

    TimeUpdater updater = new TimeUpdater();
    private TimeReceiver receiver;

    public StatusBarTimeView(Context context) {
        this(context, null);
    }

    public StatusBarTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        receiver = new TimeReceiver(context);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Updating before registering shows the time at once instead of waiting for the next
        // minute tick.
        updater.updateTime();
        receiver.register();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        receiver.unregister();
    }

    private class TimeReceiver extends BaseReceiver {

        public TimeReceiver(Context context) {
            super(context);
        }

        @Override
        public void register() {
            super.register();
        }

        @Override
        protected IntentFilter createIntentFilter() {
            // Lists the three actions whose broadcasts trigger a refresh.
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            return filter;
        }

        @Override
        public void handleIntent(Context context, Intent data) {
            if (updater != null) {
                updater.updateTime();
            }
        }
    }

    public class TimeUpdater implements LauncherClock.TimeListener {

        @Override
        public void updateTime() {
            // A new formatter is built on each call, so a change to the 24-hour setting or the
            // locale applies on the next update. Example: 14:05 gives "02:05 PM" with an English
            // 12-hour setup and " 14:05 " in 24-hour mode.
            final SimpleDateFormat sdf = !DateFormat.is24HourFormat(getContext()) ?//
            new SimpleDateFormat("hh:mm a", Locale.getDefault()) : // 12小时
            new SimpleDateFormat(" HH:mm ", Locale.getDefault()); // 24小时

            String date = sdf.format(new Date());
            setStatusText(date);
        }
    }

}
