package com.lx.launcher;

import android.app.Activity;

/**
 * The old launcher's desk screen. The settings and theme screens reach it through
 * AnallApp.launcher and the flags below.
 */
public class AnallLauncher extends Activity {

    /** Set when a theme was applied, so the desk reloads its cells and colours on return. */
    public static boolean themeChanged;

    /** Set when the desk is to be restored from its saved cells on return. */
    public static boolean isRestore;

    /** True while a theme file is being written from the desk's cells. */
    public boolean themeSaving;
}
