package com.lansavik.module.setting;

import com.lx.launcher.R;

/**
 * The drawables of the setting module.
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int applogo = R.drawable.logo;
}
