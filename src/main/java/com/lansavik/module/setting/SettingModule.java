package com.lansavik.module.setting;

/**
 * The setting module. Its package is the resource package that the feedback SDK is given.
 */
public final class SettingModule {

    private SettingModule() {
    }
}
