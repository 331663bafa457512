package com.lansavik.module.launcher.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Tells the vendor ROMs apart whose overlay ("float window") permission lives in their own
 * security settings rather than in the system settings.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isMiui() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase(Locale.US).contains("flyme");
    }

    /** EMUI, ColorOS and Funtouch OS, which also keep the permission in their own manager. */
    public static boolean isOtherCustomRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.build.version.emui"))
                || !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"))
                || !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"));
    }

    static String getSystemProperty(String key) {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
