package com.lansavik.module.lock.core;

import android.content.Context;

/**
 * Short vibration of the lock screens after a wrong input.
 */
public final class Vibrator {

    private Vibrator() {
    }

    public static void vibrate(Context context, long millis) {
        android.os.Vibrator vibrator = (android.os.Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                vibrator.vibrate(millis);
            } catch (SecurityException e) {
                // without the VIBRATE permission the wrong input is only shown
            }
        }
    }
}
