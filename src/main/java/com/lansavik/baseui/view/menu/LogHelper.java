package com.lansavik.baseui.view.menu;

import android.util.Log;

/**
 * The WP menu's log and handle. The shared instance ({@link #getInstance()}) logs menu events;
 * the instance a {@link WpMenuDelegate} hands out ({@link WpMenuDelegate#getMenu()}) also
 * shows and hides that activity's menu bar. The nested interfaces are how activities and
 * fragments take part in building the menu.
 */
public class LogHelper {

    private static final String TAG = "WpMenu";
    private static LogHelper instance;

    private final SlideHelper slideHelper;

    /** Builds the menu of an activity. */
    public interface Callback {
        WpMenuInflater getWpMenuInflater();

        boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater);

        boolean onPrepareWpMenu(WpMenu menu);
    }

    /** Answers the selection of a menu item in an activity. */
    public interface ItemCallback {
        boolean onWpItemSelected(WpMenuItem item);
    }

    /** What the menu panel asks of its activity. */
    public interface PanelCallback {
        boolean onWpMenuCreate(WpMenu menu);

        boolean onWpMenuPrepare(WpMenu menu);

        boolean onWpMenuItemSelected(WpMenuItem item);
    }

    /** A fragment that adds its items to the host's menu while the menu is prepared. */
    public interface MenuPrepareListener {
        boolean isMenuEnabled();

        boolean isWpMenuVisible();

        boolean onPrepareWpMenu(WpMenu menu);
    }

    /** A fragment told when the host's menu is created. */
    public interface MenuItemSelectListener {
        boolean onWpMenuOpened(WpMenu menu);
    }

    /** A fragment that answers taps on menu items. */
    public interface MenuItemClickListener {
        boolean onWpMenuItemClick(WpMenuItem item);
    }

    public LogHelper(SlideHelper slideHelper) {
        this.slideHelper = slideHelper;
    }

    public static synchronized LogHelper getInstance() {
        if (instance == null)
            instance = new LogHelper(null);
        return instance;
    }

    public static LogHelper get() {
        return getInstance();
    }

    public static LogHelper getLogger() {
        return getInstance();
    }

    /** Shows the menu bar; the shared log instance has none. */
    public void show() {
        if (slideHelper != null)
            slideHelper.show();
    }

    public void hide() {
        if (slideHelper != null)
            slideHelper.hide();
    }

    public void debug(Object message) {
        Log.d(TAG, String.valueOf(message));
    }

    public void info(Object message) {
        Log.i(TAG, String.valueOf(message));
    }

    public void warn(Object message) {
        Log.w(TAG, String.valueOf(message));
    }

    /** Logs the method that called it. */
    public void trace() {
        Log.v(TAG, caller());
    }

    /** Logs the method that called it, as a step of the menu's life. */
    public void logState() {
        Log.d(TAG, "state: " + caller());
    }

    private static String caller() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // 0 is caller(), 1 is trace()/logState(), 2 is the method that asked.
        if (stack.length > 2)
            return stack[2].getClassName() + "." + stack[2].getMethodName();
        return "?";
    }
}
