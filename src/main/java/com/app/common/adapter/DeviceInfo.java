/*
 * Static store of device facts: the model and the SDK and release strings from android.os.Build,
 * plus a device name and channel that other code sets.
 */
package com.app.common.adapter;

public class DeviceInfo {
    private static String deviceName;
    private static String channel;

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getSdkVersion() {
        return android.os.Build.VERSION.SDK;
    }

    public static String getReleaseVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static void setDeviceName(String name) {
        deviceName = name;
    }

    public static String getDeviceName() {
        return deviceName;
    }

    public static void setChannel(String value) {
        // A null channel is stored as empty, so getChannel returns null only before any setChannel
        // call.
        if (value == null)
            value = "";
        channel = value;
    }

    public static String getChannel() {
        return channel;
    }

}
