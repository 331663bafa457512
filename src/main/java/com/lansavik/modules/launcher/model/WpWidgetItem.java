package com.lansavik.modules.launcher.model;

/**
 * Built-in widgets take their icons from the app's assets.
 */
public final class WpWidgetItem {

    private static final String ASSET_ROOT = "file:///android_asset/widget/";

    private WpWidgetItem() {
    }

    public static String getAssetPath(String name) {
        return ASSET_ROOT + name;
    }
}
