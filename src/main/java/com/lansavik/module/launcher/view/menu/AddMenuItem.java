package com.lansavik.module.launcher.view.menu;

import android.content.Intent;

/**
 * One row of the add-cell menu: its text, its icon and the screen it opens (null when the menu
 * handles the row itself).
 */
public class AddMenuItem {
    public final CharSequence text;
    public final int iconRes;
    public final Intent intent;

    public AddMenuItem(CharSequence text, int iconRes, Intent intent) {
        this.text = text;
        this.iconRes = iconRes;
        this.intent = intent;
    }
}
