package com.lansavik.module.setting;

import com.lx.launcher.R;

/**
 * The menus of the setting screens.
 */
public final class MenuRes {

    private MenuRes() {
    }

    public static final int menu_feedback_commit = R.menu.menu_feedback_commit;
}
