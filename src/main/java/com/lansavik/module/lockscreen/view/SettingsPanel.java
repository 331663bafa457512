package com.lansavik.module.lockscreen.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a system settings page from the lock screen's control panel.
 */
final class SettingsPanel {

    private SettingsPanel() {
    }

    static void open(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no settings page of that kind on this phone
        }
    }
}
