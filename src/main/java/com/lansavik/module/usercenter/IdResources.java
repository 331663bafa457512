package com.lansavik.module.usercenter;

/**
 * The view ids of the share overview.
 */
public final class IdResources {

    private IdResources() {
    }

    public static final int grid_share_data = R.id.grid_share_data;
}
