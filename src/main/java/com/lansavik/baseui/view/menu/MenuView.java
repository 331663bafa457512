package com.lansavik.baseui.view.menu;

import com.lansavik.baseui.view.menu.internal.MenuModel;

/** The view of a WP menu: a bar of main items and a list of the others. */
public interface MenuView extends SlideHelper {

    void setMenuModel(MenuModel menuModel);

    void addItem(WpMenuItem item);

    /** Called after all items were added, to show or hide the parts that have items. */
    void updateVisibility();

    void setTranslucent(boolean translucent);

    /** A color of 0 means the theme color. */
    void applyBackgroundColor(int color);

    void updateBackgroundColor(int currentColor);

    int getMenuHeight();
}
