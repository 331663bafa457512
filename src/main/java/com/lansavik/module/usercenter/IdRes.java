package com.lansavik.module.usercenter;

/**
 * The view ids of the web login screen.
 */
public final class IdRes {

    private IdRes() {
    }

    public static final int web = R.id.web;
}
