package com.lansavik.module.intruder.util;

import android.content.Context;
import android.text.format.DateUtils;

/**
 * The time of an intruder record as the list shows it: date and time in the user's locale.
 */
public class TimeFormatter {

    public static String format(Context context, long time) {
        return DateUtils.formatDateTime(context, time, DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME);
    }
}
