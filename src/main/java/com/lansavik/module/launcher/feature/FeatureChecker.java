/*
 * Starts WorkService with the update-config action once per installed version code, keeping the
 * last handled version in the launcher preferences; the singleton holds the application context.
 */
package com.lansavik.module.launcher.feature;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.lansavik.module.launcher.LauncherUtils;
import com.lansavik.module.launcher.service.WorkService;

/**
 * After the app was installed or updated, asks WorkService once to fetch the online
 * configuration for the new version.
 */
public class FeatureChecker {
    private static FeatureChecker instance;

    private final Context context;

    private FeatureChecker(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static synchronized FeatureChecker get(Context context) {
        if (instance == null) {
            instance = new FeatureChecker(context);
        }
        return instance;
    }

    public void check() {
        int versionCode;
        try {
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Without its own package info there is no version to compare, so nothing happens.
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(LauncherUtils.getPrefsName(),
                Context.MODE_PRIVATE);
        // The default of -1 makes the first run always differ; the new version is stored before
        // the service starts, so this version is not handled again even if the start fails.
        if (sp.getInt("feature_version", -1) != versionCode) {
            sp.edit().putInt("feature_version", versionCode).apply();
            Intent intent = new Intent(context, WorkService.class);
            intent.setAction("com.lansavik.launcher.UPDATE_CONFIG");
            context.startService(intent);
        }
    }
}
