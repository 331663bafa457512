package com.lansavik.module.themes;

import com.lansavik.module.appstore.R;

/**
 * The view ids of the theme preview and category screens.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int category_list = R.id.category_list;
    public static final int imgv = R.id.imgv;
    public static final int indicator = R.id.indicator;
    public static final int pager = R.id.pager;
    public static final int progress_img = R.id.progress_img;
    public static final int text_loading = R.id.text_loading;
}
