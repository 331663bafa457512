package com.lansavik.modules.launcher;

import android.content.Context;
import com.lansavik.modules.launcher.control.LauncherController;

/**
 * The "launcher" module as the settings screens see it.
 */
public interface LauncherService {
    LauncherController getLauncherController(Context context);
}
