package com.lansavik.modules.configure;

/**
 * Status bar and screen mode settings of the "configure" module.
 */
public interface StatusConfig {

    /** "1" .. "3"; "3" keeps the launcher under a translucent status bar. */
    String getStatusBarMode();

    String getMode();

    boolean isFullScreen();

    boolean isTranslucentNavigation();

    boolean isAutoHide();

    int getDuring();

    boolean isSpecSize();
}
