package com.lansavik.module.themes;

import com.lansavik.module.appstore.R;

/**
 * The layouts of the theme preview and category screens.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int layout_preview_pager = R.layout.layout_preview_pager;
    public static final int layout_theme_category_0 = R.layout.layout_theme_category_0;
    public static final int layout_theme_preview = R.layout.layout_theme_preview;
}
