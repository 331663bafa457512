package com.lansavik.modules.appstore;

/**
 * The type the "AppStore" module is registered under.
 */
public interface AppStore {
}
