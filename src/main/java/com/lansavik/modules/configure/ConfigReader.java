package com.lansavik.modules.configure;

/**
 * Boolean settings of the "configure" module, read by key such as "download.mobile_enable".
 */
public interface ConfigReader {
    boolean getBoolean(String key);
}
