/*
 * Accepts every component except those from this app's own package; a null component or a missing
 * app context counts as accepted.
 */
package com.lansavik.module.launcher;

import android.content.ComponentName;
import android.content.Context;

public class WpAppFilter extends AppFilter {

    @Override
    public boolean accept(ComponentName compName) {
        boolean result = true;
        Context context = LauncherApplication.getAppContext();
        if (compName != null && context != null) {
            if (compName.getPackageName().equals(context.getPackageName()))
                result = false;
        }
        return result;
    }
}
