package com.lansavik.general.lock;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Opens the system screen where the user chooses the screen lock (so it can be set to none
 * while this app's lock screen is on).
 */
public class LockSettings {

    /** Whether the system has the public action for choosing the screen lock. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static void open(Context context) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
