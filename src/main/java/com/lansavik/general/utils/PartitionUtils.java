/*
 * Reads the device's available and total memory in one ActivityManager query and returns them as a
 * two-element array, available first.
 */
package com.lansavik.general.utils;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory figures of the device.
 */
public class PartitionUtils {

    /** {available, total} memory in bytes. */
    public static long[] getMemoryInfos(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Fills the info object in place; its fields are read only after this call.
        am.getMemoryInfo(info);
        return new long[] {info.availMem, info.totalMem};
    }
}
