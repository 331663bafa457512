package com.lansavik.module.lockscreen.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.lang.reflect.Method;

/**
 * Mobile data on or off. Phones that keep the hidden switch of ConnectivityManager let it be set
 * directly; elsewhere only the state is read.
 */
public class DataConnectionUtils {

    public static boolean isMobileDataEnabled(ConnectivityManager manager) {
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(manager);
        } catch (Exception e) {
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return info != null && info.isConnected();
        }
    }

    /** Returns false when the phone does not let the switch be set. */
    public static boolean setMobileDataEnabled(ConnectivityManager manager, boolean enabled) {
        try {
            Method method = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(manager, enabled);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
