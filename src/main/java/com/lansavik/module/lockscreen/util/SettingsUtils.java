package com.lansavik.module.lockscreen.util;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

/**
 * Screen brightness and ringer sound for the lock screen's control panel. Brightness is on the
 * system scale 0-255; writing it needs the WRITE_SETTINGS grant, without which it is left as is.
 */
public class SettingsUtils {

    public static int getBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return 0;
        }
    }

    public static void setBrightness(Context context, int value) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                    Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (SecurityException e) {
            // no grant to change system settings
        }
    }

    public static boolean isSoundEnabled(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
    }

    /** Sound on is the normal ringer; sound off is vibrate. */
    public static void setSoundEnabled(Context context, boolean enabled) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            try {
                audio.setRingerMode(enabled ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
            } catch (SecurityException e) {
                // do-not-disturb access is needed to change the ringer
            }
        }
    }
}
