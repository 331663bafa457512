package com.lansavik.general.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Installing downloaded apks and starting installed apps.
 */
public class ApkUtils {

    /** Not installed. */
    public static final int NOT_INSTALLED = 0;
    /** Installed, but older than the version asked for. */
    public static final int OLDER_INSTALLED = 1;
    /** Installed, the version asked for or newer. */
    public static final int INSTALLED = 2;

    /** Opens the system installer for the apk file at {@code path}. */
    public static void installApk(Context context, String path) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Starts the launcher activity of {@code packageName}; false when it has none. */
    public static boolean launchNativeApp(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /**
     * Whether {@code packageName} must be installed: {@link #NOT_INSTALLED}, {@link #OLDER_INSTALLED}
     * (only when {@code checkVersion} is set and the installed version is below
     * {@code versionCode}) or {@link #INSTALLED}.
     */
    public static int isApkNeedInstall(Context context, String packageName, int versionCode,
                                       boolean checkVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (checkVersion && info.versionCode < versionCode) {
                return OLDER_INSTALLED;
            }
            return INSTALLED;
        } catch (PackageManager.NameNotFoundException e) {
            return NOT_INSTALLED;
        }
    }
}
