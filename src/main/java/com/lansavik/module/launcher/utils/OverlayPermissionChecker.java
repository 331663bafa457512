package com.lansavik.module.launcher.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;

import java.lang.reflect.Method;

/**
 * Reads the overlay (SYSTEM_ALERT_WINDOW, app op 24) permission from the app ops, for systems
 * older than Android 6 where Settings.canDrawOverlays is missing.
 */
public final class OverlayPermissionChecker {
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    private OverlayPermissionChecker() {
    }

    public static boolean check(Context context) {
        try {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class,
                    String.class);
            Object mode = checkOp.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                    context.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }
}
