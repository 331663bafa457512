/*
 * Reports whether the device has a connected active network and of which ConnectivityManager type,
 * both from one lookup that yields null when the service is missing.
 */
package com.lansavik.general.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The state of the network connection.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager type of the connected network (TYPE_WIFI, TYPE_MOBILE...), -1
     * when there is none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A known but unconnected network counts as none, so callers get -1 just as when no
        // network exists.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /**
     * Gives exactly getNetworkType's value, so a Wi-Fi connection also comes back here.
     */
    public static int getMobileNetType(Context context) {
        return getNetworkType(context);
    }
}
