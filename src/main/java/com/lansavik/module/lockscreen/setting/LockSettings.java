package com.lansavik.module.lockscreen.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The lock screen's look settings, kept in the default preferences: dark text and camera icon for
 * light wallpapers, the blurred background layers, and whether the notification list is empty.
 * load() reads them again after the settings screens changed them.
 */
public class LockSettings {

    private static final String KEY_DARK_TEXT = "keyguard.dark_text";
    private static final String KEY_CAMERA_DARK = "keyguard.camera_dark";
    private static final String KEY_BLUR_DISABLED = "keyguard.blur_disabled";
    private static final String KEY_NO_NOTIFICATIONS = "keyguard.no_notifications";

    private static LockSettings instance;

    private final SharedPreferences prefs;
    private boolean darkText;
    private boolean cameraDark;
    private boolean blurDisabled;

    private LockSettings(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        load();
    }

    public static synchronized LockSettings getInstance(Context context) {
        if (instance == null) {
            instance = new LockSettings(context);
        }
        return instance;
    }

    /** The settings if a lock view has already read them, else null. */
    public static synchronized LockSettings peekInstance() {
        return instance;
    }

    public void load() {
        darkText = prefs.getBoolean(KEY_DARK_TEXT, false);
        cameraDark = prefs.getBoolean(KEY_CAMERA_DARK, false);
        blurDisabled = prefs.getBoolean(KEY_BLUR_DISABLED, false);
    }

    public boolean isDarkText() {
        return darkText;
    }

    public boolean isCameraDark() {
        return cameraDark;
    }

    public boolean isBlurDisabled() {
        return blurDisabled;
    }

    /** The notification list found nothing to show (true) or shows some (false). */
    public void setNoNotifications(boolean none) {
        prefs.edit().putBoolean(KEY_NO_NOTIFICATIONS, none).apply();
    }
}
