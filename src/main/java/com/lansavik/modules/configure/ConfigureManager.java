package com.lansavik.modules.configure;

/**
 * Boolean settings of the "configure" module, read by key such as "download.wifi_enable".
 */
public interface ConfigureManager {
    boolean getBoolean(String key);
}
