package com.lansavik.module.statusbar;

/**
 * One item of the status bar (an icon, a text or the notification row). The status tells how it
 * is shown: 1 stays shown, 2 slides in and back out (animated by the bar), 3 is hidden.
 */
public interface StatusBarItem {

    int getViewId();

    int getStatus();

    void setStatus(int status);

    void show();

    void hide();

    /** The drawable level of an icon item, e.g. a battery percent or a signal level. */
    void setLevel(int level);

    void setStatusText(CharSequence text);

    /** true draws the item for a light background (dark icons). */
    void setTheme(boolean dark);

    /** Items of type 2 are slid in and out by the bar; by default the type is the status. */
    default int getAnimateType() {
        return getStatus();
    }

    default void startAnimation() {
        show();
    }

    default void stopAnimation() {
        hide();
    }
}
