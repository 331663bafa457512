package com.lansavik.module.themes;

import com.lansavik.module.appstore.R;

/**
 * The placeholder image of the theme preview.
 */
public final class DrawableRes {

    private DrawableRes() {
    }

    public static final int pic_default = R.drawable.pic_default;
}
