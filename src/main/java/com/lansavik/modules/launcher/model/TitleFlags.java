package com.lansavik.modules.launcher.model;

/**
 * The title style of a cell keeps the title alignment in bits 0-3.
 */
public final class TitleFlags {

    private static final int GRAVITY_MASK = 0xf;

    private TitleFlags() {
    }

    public static int getGravity(int titleStyle) {
        return titleStyle & GRAVITY_MASK;
    }

    /** Returns the title style with its alignment replaced. */
    public static int setGravity(int titleStyle, int gravity) {
        return (titleStyle & ~GRAVITY_MASK) | (gravity & GRAVITY_MASK);
    }
}
