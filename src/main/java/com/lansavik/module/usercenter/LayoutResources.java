package com.lansavik.module.usercenter;

/**
 * The layouts of the share overview and its items.
 */
public final class LayoutResources {

    private LayoutResources() {
    }

    public static final int layout_share = R.layout.layout_share;
    public static final int item_share_theme = R.layout.item_share_theme;
}
