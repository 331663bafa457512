package com.lansavik.module.setting;

import com.lx.launcher.R;

/**
 * The dialog messages of the setting screens.
 */
public final class DialogStringRes {

    private DialogStringRes() {
    }

    public static final int dialog_net_error = R.string.global_net_error;
}
