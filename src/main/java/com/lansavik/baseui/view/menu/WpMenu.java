/*
 * Holds the menu's items in insertion order, and add keeps one item per id by first removing any
 * match. Items report taps and changes through the package-private performItemAction and
 * onItemChanged, which pass them to the single Callback when one is set; with none, taps return
 * false and changes are dropped.
 */
package com.lansavik.baseui.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lansavik.baseui.view.menu.internal.MenuItemImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a WP menu bar, in the order they were added.
 */
public class WpMenu {

    /** Told when an item is tapped or changes. */
    public interface Callback {
        boolean onItemSelected(WpMenuItem item);

        void onItemChanged(WpMenuItem item);
    }

    private final Context context;
    protected final List<MenuItemImpl> items = new ArrayList<MenuItemImpl>();
    private Callback callback;

    public WpMenu(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * The new item goes to the end, so a replaced item loses its place; setIcon here already
     * reports a change to the callback.
     */
    public WpMenuItem add(int itemId, CharSequence title, Drawable icon) {
        // A second item with the same id replaces the first, as a re-inflated menu does.
        removeItem(itemId);
        MenuItemImpl item = new MenuItemImpl(this, itemId, title);
        item.setIcon(icon);
        items.add(item);
        return item;
    }

    public WpMenuItem add(int itemId, CharSequence title) {
        return add(itemId, title, null);
    }

    public WpMenuItem add(int itemId, int titleRes) {
        return add(itemId, context.getText(titleRes), null);
    }

    public WpMenuItem findItem(int itemId) {
        for (MenuItemImpl item : items) {
            if (item.getItemId() == itemId)
                return item;
        }
        return null;
    }

    public void removeItem(int itemId) {
        // Walks backward so removing an entry does not skip the one after it; each removal reports
        // onItemChanged with null as the item.
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getItemId() == itemId) {
                items.remove(i);
                if (callback != null)
                    callback.onItemChanged(null);
            }
        }
    }

    /**
     * Unlike removeItem, clearing tells the callback nothing.
     */
    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    /**
     * The index runs from 0 to size() - 1; outside that the list throws IndexOutOfBoundsException.
     */
    public WpMenuItem getItem(int index) {
        return items.get(index);
    }

    public boolean hasVisibleItems() {
        for (MenuItemImpl item : items) {
            if (item.isVisible())
                return true;
        }
        return false;
    }

    /**
     * These by-id setters do nothing for an id not in the menu.
     */
    public void setVisible(int itemId, boolean visible) {
        WpMenuItem item = findItem(itemId);
        if (item != null)
            item.setVisible(visible);
    }

    public void setEnabled(int itemId, boolean enabled) {
        WpMenuItem item = findItem(itemId);
        if (item != null)
            item.setEnabled(enabled);
    }

    public void setTitle(int itemId, CharSequence title) {
        WpMenuItem item = findItem(itemId);
        if (item != null)
            item.setTitle(title);
    }

    /**
     * Called from an item's invoke; false when no callback is set or it did not handle the item.
     */
    boolean performItemAction(WpMenuItem item) {
        return callback != null && callback.onItemSelected(item);
    }

    void onItemChanged(WpMenuItem item) {
        if (callback != null)
            callback.onItemChanged(item);
    }
}
