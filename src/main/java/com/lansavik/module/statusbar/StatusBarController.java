package com.lansavik.module.statusbar;

/**
 * The status bar window as StatusBarService drives it: shown or hidden, its background, the colour
 * of its icons and how long the items stay out after they slide in.
 */
public interface StatusBarController {

    void show();

    void hide();

    void setBgColor(int color);

    /** true gives black icons (for a light background), false white ones. */
    void setIconColor(boolean toBlack);

    /** Milliseconds an animated item stays shown; zero or less keeps it out. */
    void setDuring(int during);
}
