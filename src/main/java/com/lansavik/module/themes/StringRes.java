package com.lansavik.module.themes;

import com.lansavik.module.appstore.R;

/**
 * The texts of the theme preview pager.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int viewpager_indicator = R.string.theme_viewpager_indicator;
}
