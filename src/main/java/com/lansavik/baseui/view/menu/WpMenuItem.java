package com.lansavik.baseui.view.menu;

import android.graphics.drawable.Drawable;

/**
 * One entry of a {@link WpMenu}. Main items stand on the menu bar (as an icon button when they
 * have an icon, else as a text button); the others are rows of the list that opens above it.
 */
public class WpMenuItem {

    private final WpMenu menu;
    private final int itemId;
    private CharSequence title;
    private Drawable icon;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean mainItem = true;
    private boolean added;

    protected WpMenuItem(WpMenu menu, int itemId, CharSequence title) {
        this.menu = menu;
        this.itemId = itemId;
        this.title = title;
    }

    public int getItemId() {
        return itemId;
    }

    public int getId() {
        return itemId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public WpMenuItem setTitle(CharSequence title) {
        this.title = title;
        menu.onItemChanged(this);
        return this;
    }

    public WpMenuItem setTitle(int titleRes) {
        return setTitle(menu.getContext().getText(titleRes));
    }

    public Drawable getIcon() {
        return icon;
    }

    public WpMenuItem setIcon(Drawable icon) {
        this.icon = icon;
        menu.onItemChanged(this);
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public WpMenuItem setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            menu.onItemChanged(this);
        }
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public WpMenuItem setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            menu.onItemChanged(this);
        }
        return this;
    }

    public boolean isMainItem() {
        return mainItem;
    }

    public WpMenuItem setMainItem(boolean mainItem) {
        this.mainItem = mainItem;
        return this;
    }

    /** Whether a view for this item is already in the menu view. */
    public boolean isAdded() {
        return added;
    }

    public void setAdded(boolean added) {
        this.added = added;
    }

    /** Runs the item's action, as a tap on its view does. */
    public boolean invoke() {
        return enabled && menu.performItemAction(this);
    }

    @Override
    public String toString() {
        return "WpMenuItem{id=0x" + Integer.toHexString(itemId) + ", title=" + title + "}";
    }
}
