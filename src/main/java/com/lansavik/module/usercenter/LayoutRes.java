package com.lansavik.module.usercenter;

/**
 * The layout of the web login screen.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int layout_web = R.layout.layout_web;
}
