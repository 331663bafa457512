package com.lansavik.modules.config;

/**
 * Boolean settings of the "configure" module, read by key.
 */
public interface AppSettings {
    boolean getBoolean(String key);
}
