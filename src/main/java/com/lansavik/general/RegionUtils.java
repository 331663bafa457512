package com.lansavik.general;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Where the device is.
 */
public class RegionUtils {

    /** Whether the phone is on a network abroad (roaming). */
    public static boolean isRoaming(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.isNetworkRoaming();
    }
}
