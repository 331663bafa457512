/*
 * Re-exports layout ids from the application's R class under the same names, for inflating by this
 * package.
 */
package com.lansavik.module.setting;

import com.lx.launcher.R;

/**
 * The layouts of the setting screens and the feedback notification.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    /**
     * Each value is the R.layout field of the same name.
     */
    public static final int custom_notification = R.layout.custom_notification;
    public static final int item_faq = R.layout.item_faq;
    public static final int layout_aboutus = R.layout.layout_aboutus;
    public static final int layout_faq = R.layout.layout_faq;
    public static final int layout_feedback = R.layout.layout_feedback;
    public static final int layout_feedback_custom = R.layout.layout_feedback_custom;
    public static final int layout_main = R.layout.layout_main;
}
