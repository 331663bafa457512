package com.lansavik.modules.appstore;

/**
 * The "AppStore" module as the ad layout sees it.
 */
public interface AppStoreModule {
}
