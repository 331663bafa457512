package com.app.common.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Remembers, per cache file, when its data was last fetched from the server (0: not fetched or
 * the fetch failed), in the preferences "cache_record".
 */
public class CacheRecorder {

    public static void record(Context context, String cacheKey, long time) {
        if (context == null || TextUtils.isEmpty(cacheKey)) {
            return;
        }
        context.getSharedPreferences("cache_record", Context.MODE_PRIVATE).edit()
                .putLong(cacheKey, time).apply();
    }
}
