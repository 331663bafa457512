package com.lansavik.module.usercenter;

/**
 * The arrays of the share overview.
 */
public final class StringArrayResources {

    private StringArrayResources() {
    }

    public static final int share_item_type = R.array.share_item_type;
}
