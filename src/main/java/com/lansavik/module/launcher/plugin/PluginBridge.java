package com.lansavik.module.launcher.plugin;

import android.app.Activity;

/**
 * A launcher bridge that makes its plugin and its core when the home screen first asks for them.
 */
public interface PluginBridge {

    void initPlugin(Activity activity);

    void initCore(Activity activity);
}
