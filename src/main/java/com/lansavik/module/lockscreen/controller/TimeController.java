/*
 * Formats the current time on each minute tick, clock change or time zone change, and pushes it to
 * the time view, the AM/PM view and the listener. start registers the receiver once and refreshes
 * at once; stop unregisters it. The 12- or 24-hour setting is read again on every update, so a
 * changed setting shows at the next tick.
 */
package com.lansavik.module.lockscreen.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows the clock on the lock screen and follows the minute ticks and time changes while started.
 * In 12-hour mode the AM/PM marker goes to its own view; in 24-hour mode that view is hidden.
 */
public class TimeController {

    public interface TimeListener {
        void onTimeChanged(String time, String ampm);
    }

    private final Context context;
    private final TextView timeText;
    private final TextView ampmText;
    private final TimeListener listener;
    private boolean registered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public TimeController(Context context, TextView timeText, TextView ampmText, TimeListener listener) {
        this.context = context;
        this.timeText = timeText;
        this.ampmText = ampmText;
        this.listener = listener;
    }

    public void start() {
        if (!registered) {
            // TIME_TICK arrives once a minute; the other two actions catch clock and zone changes
            // between ticks.
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_TIME_CHANGED);
            filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            context.registerReceiver(receiver, filter);
            registered = true;
        }
        // Refreshes even when already registered, so the clock is right as soon as the lock screen
        // starts it.
        update();
    }

    public void stop() {
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    private void update() {
        Date now = new Date();
        String time;
        String ampm;
        if (DateFormat.is24HourFormat(context)) {
            // E.g. "21:05"; the empty marker hides the AM/PM view below.
            time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(now);
            ampm = "";
        } else {
            // E.g. "9:05" with the marker "PM"; the marker's text follows the default locale.
            time = new SimpleDateFormat("h:mm", Locale.getDefault()).format(now);
            ampm = new SimpleDateFormat("a", Locale.getDefault()).format(now);
        }
        if (timeText != null) {
            timeText.setText(time);
        }
        if (ampmText != null) {
            ampmText.setText(ampm);
            ampmText.setVisibility(ampm.length() == 0 ? View.GONE : View.VISIBLE);
        }
        if (listener != null) {
            // The listener gets the same strings as the views, with an empty marker in 24-hour
            // mode.
            listener.onTimeChanged(time, ampm);
        }
    }
}
