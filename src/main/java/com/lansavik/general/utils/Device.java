/*
 * Answers whether the running Android release is at least a given API level; the KitKat check is
 * that comparison at level 19.
 */
package com.lansavik.general.utils;

import android.os.Build;

/**
 * Android version checks.
 */
public class Device {

    public static boolean hasTargetApi(int api) {
        return Build.VERSION.SDK_INT >= api;
    }

    public static boolean hasKitKatApi() {
        return hasTargetApi(Build.VERSION_CODES.KITKAT);
    }
}
