package com.lansavik.baseui.view.menu;

/** A view that shows one {@link WpMenuItem}. */
public interface MenuItemView {
    void setMenuItem(WpMenuItem item);
}
