package com.lansavik.module.lockscreen;

/**
 * The layouts of the lock screen's shortcut page.
 */
public final class LockScreenLayouts {

    private LockScreenLayouts() {
    }

    public static final int layout_fragment_main = R.layout.layout_fragment_main;
}
