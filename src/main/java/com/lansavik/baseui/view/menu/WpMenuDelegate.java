/*
 * Owns an activity's menu model and the BottomMenuLayout wrapping its content, tying both to the
 * activity's lifecycle and keys. The activity forwards setContentView, key events and lifecycle
 * calls here; updateMenu has the activity, as PanelCallback, fill the model, then showItems pushes
 * the items into the layout's MenuView. Item taps and changes return through WpMenu.Callback, and
 * nothing is drawn until setContentView or getMenu has created the root layout.
 */
package com.lansavik.baseui.view.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lansavik.baseui.view.menu.internal.BottomMenuLayout;
import com.lansavik.baseui.view.menu.internal.MenuItemImpl;
import com.lansavik.baseui.view.menu.internal.MenuModel;

/**
 * Gives an activity a WP menu bar: wraps its content in a {@link BottomMenuLayout}, builds the
 * menu through the activity's {@link LogHelper.PanelCallback} and passes item taps back to it.
 * The menu key and the back key open and close the list.
 */
public class WpMenuDelegate implements WpMenu.Callback {

    private static final String STATE_MENU_OPEN = "wp:menu_open";

    private final Activity activity;
    private final LogHelper.PanelCallback panelCallback;
    private final MenuModel menu;
    private WpMenuInflater inflater;
    private BottomMenuLayout rootLayout;
    private LogHelper menuHandle;
    private boolean menuEnabled = true;
    private boolean openAfterRestore;
    private boolean updating;

    public WpMenuDelegate(Activity activity) {
        this.activity = activity;
        // An activity that is not a PanelCallback gets no menu: updateMenu does nothing and
        // isMenuEnabled is false.
        this.panelCallback = activity instanceof LogHelper.PanelCallback
                ? (LogHelper.PanelCallback) activity : null;
        this.menu = new MenuModel(activity);
        this.menu.setCallback(this);
    }

    public boolean isMenuEnabled() {
        return menuEnabled && panelCallback != null;
    }

    public void setMenuEnabled(boolean enabled) {
        this.menuEnabled = enabled;
    }

    public WpMenuInflater getWpMenuInflater() {
        if (inflater == null)
            inflater = new WpMenuInflater(activity);
        return inflater;
    }

    /** The handle that shows and hides this activity's menu bar. */
    public LogHelper getMenu() {
        if (menuHandle == null)
            menuHandle = new LogHelper(getRootLayout());
        return menuHandle;
    }

    private BottomMenuLayout getRootLayout() {
        if (rootLayout == null)
            rootLayout = new BottomMenuLayout(activity);
        return rootLayout;
    }

    public void setContentView(int layoutResId) {
        // The root is passed as parent only so the content's layout params resolve; attachToRoot
        // is false because the view is handed to setContent instead.
        setContentView(activity.getLayoutInflater().inflate(layoutResId, getRootLayout(), false));
    }

    public void setContentView(View view) {
        BottomMenuLayout root = getRootLayout();
        root.setContent(view);
        // Only the first call puts the root in the window; later calls just hand new content to
        // it.
        if (root.getParent() == null)
            activity.getWindow().setContentView(root);
    }

    /** Builds the menu again from the activity and its fragments, and shows it. */
    public void updateMenu() {
        // The updating flag stops a rebuild started from inside onWpMenuCreate or onWpMenuPrepare,
        // for example by invalidateMenu, and the finally clears it even if a callback throws.
        if (panelCallback == null || updating)
            return;
        updating = true;
        try {
            menu.clear();
            panelCallback.onWpMenuCreate(menu);
            panelCallback.onWpMenuPrepare(menu);
        } finally {
            updating = false;
        }
        showItems();
    }

    public void invalidateMenu() {
        updateMenu();
    }

    private void showItems() {
        // Before the root layout exists this returns quietly; after, every item goes to the
        // MenuView and the layout learns whether any item is visible.
        if (rootLayout == null)
            return;
        MenuView view = rootLayout.getMenuView();
        view.setMenuModel(menu);
        for (MenuItemImpl item : menu.getItems())
            view.addItem(item);
        view.updateVisibility();
        view.updateBackgroundColor(0);
        rootLayout.setMenuPresent(menu.hasVisibleItems());
    }

    public boolean openMenu() {
        if (rootLayout == null || !menu.hasVisibleItems())
            return false;
        rootLayout.expand();
        return true;
    }

    public boolean closeMenu() {
        if (rootLayout == null || !rootLayout.isOpen())
            return false;
        rootLayout.collapse();
        return true;
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (rootLayout == null)
            return false;
        int code = event.getKeyCode();
        // The menu key toggles the list on key up and is consumed on both down and up whenever the
        // menu has visible items.
        if (code == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (!closeMenu())
                    openMenu();
            }
            return menu.hasVisibleItems();
        }
        // Back is taken only while the list is open, closing it on key up.
        if (code == KeyEvent.KEYCODE_BACK && rootLayout.isOpen()) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                closeMenu();
            return true;
        }
        return false;
    }

    @Override
    public boolean onItemSelected(WpMenuItem item) {
        // The list closes before the activity handles the tap.
        closeMenu();
        return panelCallback != null && panelCallback.onWpMenuItemSelected(item);
    }

    @Override
    public void onItemChanged(WpMenuItem item) {
        // Changes made while the menu is being built are shown when the build ends.
        if (!updating)
            showItems();
    }

    public void onPostCreate(Bundle savedInstanceState) {
        if (isMenuEnabled())
            updateMenu();
    }

    /**
     * Android calls onRestoreInstanceState before onPostCreate and onPostResume, so a list saved
     * open is reopened here, after the menu is built.
     */
    public void onPostResume() {
        if (openAfterRestore) {
            openAfterRestore = false;
            openMenu();
        }
    }

    public void onPause() {
        closeMenu();
    }

    public void onStop() {
        // A list that was open when the state was saved is not reopened after a stop.
        openAfterRestore = false;
    }

    public void onDestroy() {
        // Detaching the callback keeps item changes made after destroy from reaching the layout.
        menu.setCallback(null);
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_MENU_OPEN, rootLayout != null && rootLayout.isOpen());
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle or a missing key leaves the list closed.
        openAfterRestore = savedInstanceState != null
                && savedInstanceState.getBoolean(STATE_MENU_OPEN, false);
    }
}
