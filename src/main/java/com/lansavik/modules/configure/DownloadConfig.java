package com.lansavik.modules.configure;

/**
 * Download settings of the "configure" module ("download.mobile_enable", "download.wifi_enable").
 */
public interface DownloadConfig {

    boolean isEnabled(String key);

    void putBoolean(String key, boolean value);
}
