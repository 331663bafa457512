package com.lansavik.module.statusbar.updater;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.lansavik.module.lockscreen.util.DateUtils;
import com.lansavik.shua.base.receiver.BaseReceiver;

/**
 * Keeps a text view on today's date and weekday, as the lock screen writes them, from start until
 * stop. It is refreshed on start and when the date, time or time zone changes.
 */
public class DateTextUpdater extends BaseReceiver {

    private final TextView textView;

    public DateTextUpdater(Context context, TextView textView) {
        super(context);
        this.textView = textView;
    }

    public void start() {
        updateText();
        register();
    }

    public void stop() {
        unregister();
    }

    private void updateText() {
        textView.setText(DateUtils.getDate(context) + " " + DateUtils.getWeekDay(context));
    }

    @Override
    protected IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return filter;
    }

    @Override
    public void handleIntent(Context context, Intent data) {
        updateText();
    }
}
