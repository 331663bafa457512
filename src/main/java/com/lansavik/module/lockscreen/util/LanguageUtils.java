package com.lansavik.module.lockscreen.util;

import android.content.Context;

import java.util.Locale;

/**
 * The lock screen's layouts and date formats differ for Chinese and the other languages.
 */
public class LanguageUtils {

    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return "zh".equals(locale.getLanguage());
    }
}
