package com.lansavik.module.app.notification;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.module.api.R;

/**
 * Notification access: granted when this package is among the system's enabled notification
 * listeners. check() asks the user to grant it when it is not.
 */
public class NotificationPermissionChecker {
    private final Activity activity;

    public NotificationPermissionChecker(Activity activity) {
        this.activity = activity;
    }

    public static boolean isGranted(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (TextUtils.isEmpty(enabled)) {
            return false;
        }
        String pkg = context.getPackageName();
        for (String name : enabled.split(":")) {
            if (name.startsWith(pkg + "/") || name.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the system screen that grants notification access. */
    public static void request(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Returns whether access is granted; when it is not, offers to open the screen that grants it. */
    public boolean check() {
        if (isGranted(activity)) {
            return true;
        }
        if (!activity.isFinishing()) {
            new WpDialog.WpDialogBuilder(activity)
                    .setTitle(R.string.notification_active)
                    .setMessage(R.string.notification_active_hit)
                    .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request(activity);
                        }
                    })
                    .setNegativeButton(R.string.global_cancel, null)
                    .show();
        }
        return false;
    }
}
