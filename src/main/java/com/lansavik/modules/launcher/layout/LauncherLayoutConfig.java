package com.lansavik.modules.launcher.layout;

/**
 * A home screen layout that can be applied.
 */
public interface LauncherLayoutConfig {
    void apply();
}
