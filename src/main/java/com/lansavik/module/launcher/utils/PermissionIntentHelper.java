/*
 * Picks the screen where this app's overlay permission can be switched on. The RomUtils checks run
 * in a fixed order: each recognised vendor ROM gets an intent to its own permission manager, and
 * any other device gets the system app-details page.
 */
package com.lansavik.module.launcher.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The screen where this app's overlay permission is switched on, per ROM.
 */
public final class PermissionIntentHelper {

    private PermissionIntentHelper() {
    }

    /**
     * A device that matches more than one check gets the first matching branch. The intent is only
     * built here, never started.
     */
    public static Intent getOverlayPermissionIntent(Context context) {
        String packageName = context.getPackageName();
        Intent intent;
        if (RomUtils.isMiui()) {
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            // The explicit class together with the package-name extra opens the editor for this
            // app directly.
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", packageName);
        } else if (RomUtils.isFlyme()) {
            intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", packageName);
        } else if (RomUtils.isOtherCustomRom()) {
            intent = new Intent();
            // No package extra is added, so this screen is not tied to this app.
            intent.setComponent(new ComponentName("com.huawei.systemmanager",
                    "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        } else {
            // This is the fallback: the "package:" URI opens the standard app-details page for
            // this package.
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + packageName));
        }
        return intent;
    }
}
