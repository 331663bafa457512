package com.lansavik.module.lockscreen.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's weekday and date as the lock screen shows them.
 */
public class DateUtils {

    private static Locale locale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale != null ? locale : Locale.getDefault();
    }

    /** The full weekday name, e.g. "Monday" or "星期一". */
    public static String getWeekDay(Context context) {
        return new SimpleDateFormat("EEEE", locale(context)).format(new Date());
    }

    /** Month and day in Chinese form, e.g. "3月14日". */
    public static String getChineseDate(Context context) {
        return new SimpleDateFormat("M月d日", Locale.CHINESE).format(new Date());
    }

    /** Month name and day, e.g. "March 14". */
    public static String getEnglishDate(Context context) {
        return new SimpleDateFormat("MMMM d", locale(context)).format(new Date());
    }

    /** The date in the form of the current language. */
    public static String getDate(Context context) {
        return LanguageUtils.isChinese(context) ? getChineseDate(context) : getEnglishDate(context);
    }
}
