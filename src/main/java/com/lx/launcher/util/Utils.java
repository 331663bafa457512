package com.lx.launcher.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the theme and paper screens.
 */
public class Utils {

    /**
     * The bundled lock screen paper that a stored "none" stands for. Like the desk default
     * "wallpaper/default.jpg", it is an asset path as the paper lists build them.
     */
    public static final String DEFAULT_LOCKSCREEN_PAPER = "lockscreen/default.jpg";

    /** The language the app's resources show, such as "zh_CN", sent with content requests. */
    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.toString();
    }

    /** The current time as a name part, such as "20240131235959". */
    public static String getTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
