package com.lansavik.module.lockscreen.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;

/**
 * Starts the app behind a lock screen shortcut; a shortcut with no app to answer it says so.
 */
final class ShortcutLauncher {

    private ShortcutLauncher() {
    }

    static void open(MainFragment fragment, Intent intent) {
        if (fragment.getActivity() == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            fragment.showToast(e.getMessage());
        }
    }
}
