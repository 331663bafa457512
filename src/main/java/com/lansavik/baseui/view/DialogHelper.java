package com.lansavik.baseui.view;

import android.app.Activity;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.wp8.WpDialog;

/**
 * Shows simple message dialogs.
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** A dialog with the title, the message and an OK button; nothing when the activity is gone. */
    public static void showDialog(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new WpDialog.WpDialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.global_ok, null)
                .show();
    }
}
