package com.lansavik.general;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * Facts about this application and its device: version, manifest meta-data (the channel id
 * "xinyi_id"), tablet screen, and whether the Google Play store is there.
 */
public class AppUtils {

    private static final String MARKET_PACKAGE = "com.android.vending";

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The int meta-data {@code key} of the application, {@code defaultValue} when absent. */
    public static int getMetaInt(Context context, String key, int defaultValue) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            if (meta != null && meta.containsKey(key)) {
                Object value = meta.get(key);
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
                if (value != null) {
                    return Integer.parseInt(value.toString().trim());
                }
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            // falls back to the default
        }
        return defaultValue;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getMetaInt(context, key, defaultValue);
    }

    public static int getMetaValue(Context context, String key, int defaultValue) {
        return getMetaInt(context, key, defaultValue);
    }

    public static boolean isTablet(Context context) {
        int size = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Whether the Google Play store is installed, so market links can be opened. */
    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MARKET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the Google Play store can be used (the share tools then offer market links). */
    public static boolean isAvailable(Context context) {
        return isInstalled(context);
    }

    /** Whether online features (hot words) can be offered: a network connection is up. */
    public static boolean isSupported(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The store that installed the app updates it: no own update check then. */
    public static boolean isUpdateDisabled(Context context) {
        String installer = context.getPackageManager()
                .getInstallerPackageName(context.getPackageName());
        return MARKET_PACKAGE.equals(installer);
    }
}
