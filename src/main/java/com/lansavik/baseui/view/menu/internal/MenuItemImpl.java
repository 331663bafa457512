/*
 * Only gives WpMenu a concrete WpMenuItem type to create; it adds nothing of its own.
 */
package com.lansavik.baseui.view.menu.internal;

import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuItem;

/** The item that {@link WpMenu} creates. */
public class MenuItemImpl extends WpMenuItem {

    public MenuItemImpl(WpMenu menu, int itemId, CharSequence title) {
        super(menu, itemId, title);
    }
}
