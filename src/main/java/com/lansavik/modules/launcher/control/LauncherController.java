package com.lansavik.modules.launcher.control;

/**
 * Drives the running launcher.
 */
public interface LauncherController {
    void refresh();
}
