/*
 * Shows a bottom menu inside a panel view and rebuilds its entries each time the panel opens. The
 * menu key toggles the panel and a slide only opens it; the flag passed along picks the home set,
 * which adds entries for adding a cell and, when editing is allowed, for editing cells. Each entry
 * hides the panel before running its action, and entries backed by modules from ServiceLocator do
 * nothing when that module is absent. With no panel view, no call changes what is on screen.
 */
package com.lansavik.module.launcher.flow;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.service.WorkService;
import com.lansavik.module.launcher.view.Workspace;
import com.lansavik.modules.appstore.AppStore;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.themes.ThemeService;

/**
 * The panel that the menu key (or sliding past a screen's edge) opens at the bottom of the
 * launcher. On the cell screen it offers adding a cell, editing the cells, the theme store and
 * the settings; on the apps screen, the theme store and the settings.
 */
public class FlowPanelController {
    private final WpLauncher launcher;
    private final FrameLayout panel;
    private final Workspace workspace;
    private final LinearLayout menu;
    /**
     * Last navigation bar height, kept so that each opening can pad the menu again.
     */
    private int navigationBarHeight;

    public FlowPanelController(WpLauncher launcher, FrameLayout panel, Workspace workspace) {
        this.launcher = launcher;
        this.panel = panel;
        this.workspace = workspace;
        this.menu = new LinearLayout(launcher);
        menu.setOrientation(LinearLayout.VERTICAL);
        // Dark grey with alpha 0xee, so the menu is nearly opaque.
        menu.setBackgroundColor(0xee1f1f1f);
        if (panel != null) {
            panel.setVisibility(View.GONE);
            // A tap on the panel that no entry consumes closes it.
            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            // The menu is pinned to the panel's bottom edge and takes its full width.
            panel.addView(menu, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM));
        }
    }

    public void onHomeMenu() {
        // The menu key closes an open panel and otherwise opens it, here with the home entries.
        toggle(true);
    }

    public void onAppsMenu() {
        toggle(false);
    }

    public void onHomeSlip() {
        // A slide only opens: an open panel is rebuilt, not closed.
        show(true);
    }

    public void onAppsSlip() {
        show(false);
    }

    /** Returns true when the panel was showing and is now hidden. */
    public boolean hide() {
        // The result lets toggle tell whether it closed the panel or must open it.
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
        // The bottom padding keeps the last entry above the navigation bar.
        menu.setPadding(0, 0, 0, height);
    }

    public boolean isShowing() {
        return panel != null && panel.getVisibility() == View.VISIBLE;
    }

    private void toggle(boolean home) {
        if (!hide()) {
            show(home);
        }
    }

    private void show(boolean home) {
        if (panel == null) {
            return;
        }
        // Entries are built fresh on each opening, so the edit entry follows isEditAllowed at that
        // moment.
        menu.removeAllViews();
        if (home) {
            addEntry(R.string.launcher_menu_add_cell, new Runnable() {
                @Override
                public void run() {
                    launcher.showAddMenu();
                }
            });
            if (launcher.isEditAllowed()) {
                addEntry(R.string.cell_settings, new Runnable() {
                    @Override
                    public void run() {
                        launcher.enterCellEditMode();
                    }
                });
            }
        }
        addEntry(R.string.launcher_menu_theme_store, new Runnable() {
            @Override
            public void run() {
                ThemeService themes = ServiceLocator.getModule("themes", ThemeService.class);
                if (themes != null) {
                    themes.openThemes(launcher);
                }
            }
        });
        addEntry(R.string.usercenter_module_name, new Runnable() {
            @Override
            public void run() {
                // The user center is reached through WorkService with its action, not by starting
                // an activity here.
                launcher.startService(new Intent(launcher, WorkService.class)
                        .setAction("com.lansavik.launcher.USER_CENTER"));
            }
        });
        addEntry(R.string.app_store_main_title, new Runnable() {
            @Override
            public void run() {
                AppStore store = ServiceLocator.getModule("AppStore", AppStore.class);
                if (store != null) {
                    store.openAppStore(launcher);
                }
            }
        });
        addEntry(R.string.multiaccount_module_name, new Runnable() {
            @Override
            public void run() {
                launcher.startActivity(new Intent(launcher, com.lansavik.multiaccount.activity.SplashActivity.class));
            }
        });
        addEntry(R.string.global_setting, new Runnable() {
            @Override
            public void run() {
                ConfigService config = ServiceLocator.getModule("configure", ConfigService.class);
                if (config != null) {
                    config.openSettings(launcher);
                }
            }
        });
        // Reapplies the stored height as the menu's bottom padding before the panel shows.
        setNavigationBarHeight(navigationBarHeight);
        panel.setVisibility(View.VISIBLE);
        // Raises the panel above its sibling views so it draws over the screen content.
        panel.bringToFront();
    }

    private void addEntry(int textRes, final Runnable action) {
        TextView entry = new TextView(launcher);
        entry.setText(textRes);
        entry.setTextColor(Color.WHITE);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        // 16 dp converted to pixels for this display, e.g. 32 px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                launcher.getResources().getDisplayMetrics());
        entry.setPadding(pad, pad, pad, pad);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first means the panel is already gone when the action opens another
                // screen or menu.
                hide();
                action.run();
            }
        });
        menu.addView(entry, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
