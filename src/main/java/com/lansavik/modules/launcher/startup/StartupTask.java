package com.lansavik.modules.launcher.startup;

/**
 * Work the launcher does once when its home screen starts.
 */
public interface StartupTask {
    void execute();
}
