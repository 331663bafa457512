/*
 * Reads the device's Android ID from secure settings, giving an empty string instead of null when
 * the setting is absent.
 */
package com.lansavik.general.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Ids of the device.
 */
public class PhoneIdUtils {

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
