package com.lansavik.modules.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The channel the app was published on, read from the manifest meta-data "UMENG_CHANNEL".
 */
public final class ChannelInfo {

    public static String channel = "default";

    private ChannelInfo() {
    }

    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get("UMENG_CHANNEL");
                if (value != null) {
                    channel = String.valueOf(value);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // keeps the default channel
        }
    }
}
