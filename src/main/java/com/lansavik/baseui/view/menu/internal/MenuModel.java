package com.lansavik.baseui.view.menu.internal;

import android.content.Context;

import com.lansavik.baseui.view.menu.WpMenu;

import java.util.List;

/** The menu as the menu view reads it. */
public class MenuModel extends WpMenu {

    public MenuModel(Context context) {
        super(context);
    }

    public List<MenuItemImpl> getItems() {
        return items;
    }

    /** Whether a visible bar item has an icon; such a bar shows icon buttons. */
    public boolean hasIconItems() {
        for (MenuItemImpl item : items) {
            if (item.isMainItem() && item.isVisible() && item.getIcon() != null)
                return true;
        }
        return false;
    }
}
