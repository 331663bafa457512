package com.lansavik.general.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small text helpers: index letters for sorted lists, the current time, the device language.
 */
public class Util {

    /** The upper-case Latin letter that {@code text} starts with, '#' for anything else. */
    public static char getFirstChar(String text) {
        if (text == null || text.length() == 0) {
            return '#';
        }
        char c = Character.toUpperCase(text.charAt(0));
        return c >= 'A' && c <= 'Z' ? c : '#';
    }

    /** The current date and time, "yyyy-MM-dd HH:mm:ss". */
    public static String getFormatTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The device language and country, such as "zh-CN", or the language alone. */
    public static String getLanguageAndCountry() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
