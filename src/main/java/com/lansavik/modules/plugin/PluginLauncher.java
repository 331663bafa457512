package com.lansavik.modules.plugin;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

/**
 * The "plugin" module: starts screens that live in plugins.
 */
public interface PluginLauncher {

    void launch(Activity activity, Intent intent);

    void launch(Activity activity, Fragment fragment, Intent intent, int requestCode);
}
