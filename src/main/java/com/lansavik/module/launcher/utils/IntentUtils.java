/*
 * Asks the package manager whether an intent resolves to any activity before it is started.
 */
package com.lansavik.module.launcher.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class IntentUtils {

    private IntentUtils() {
    }

    /** True when some activity answers the intent. */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        // A null intent gives false without a query; MATCH_DEFAULT_ONLY counts only activities
        // that accept CATEGORY_DEFAULT.
        return intent != null && context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
