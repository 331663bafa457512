package com.lansavik.module.configure.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

/**
 * Whether this app is the home app, and the system screens that change it.
 */
public class DefaultLauncherHelper {

    private static Intent homeIntent() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        return home;
    }

    public static boolean isDefaultLauncher(Context context) {
        ResolveInfo info = context.getPackageManager().resolveActivity(homeIntent(),
                PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null
                && context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * Opens the system's home-app setting, or where it is missing, the home chooser that lists
     * this launcher.
     */
    public static void requestSetDefault(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent settings = new Intent(Settings.ACTION_HOME_SETTINGS);
        try {
            if (settings.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(settings);
                return;
            }
            activity.startActivity(Intent.createChooser(homeIntent(), null));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(homeIntent());
        }
    }
}
