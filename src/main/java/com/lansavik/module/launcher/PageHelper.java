/*
 * Reads the LockConfig module from the ServiceLocator and pushes its column count, spacing, alphas
 * and small-cell title flag onto the launcher's CellLayout. refresh can run again after any
 * settings change, and it changes nothing until both the layout and the config exist.
 */
package com.lansavik.module.launcher;

import android.util.TypedValue;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.view.CellLayout;
import com.lansavik.modules.configure.LockConfig;

/**
 * Applies the cell settings (columns, spacing, alphas, small-cell titles) to the cell page.
 */
public class PageHelper {
    private final WpLauncher launcher;

    public PageHelper(WpLauncher launcher) {
        this.launcher = launcher;
    }

    public void refresh() {
        CellLayout cellLayout = launcher.getCellLayout();
        LockConfig config = ServiceLocator.getModule("configure", LockConfig.class);
        // With no cell page or no configure module, nothing is applied and the page keeps its
        // current settings.
        if (cellLayout == null || config == null) {
            return;
        }
        cellLayout.setCellColumnsCount(config.getColumnCount());
        int spacing = config.getCellSpacing();
        // A negative spacing leaves the current padding; otherwise dp becomes pixels, e.g. 4 dp at
        // density 2.0 gives 8 px.
        if (spacing >= 0) {
            cellLayout.setCellPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    spacing, launcher.getResources().getDisplayMetrics()));
        }
        // The background alpha is set on the shared ColorUtils instance, not on the layout.
        ColorUtils.getInstance().setAlpha(config.getCellBackgroundAlpha());
        cellLayout.setTextAlpha(config.getCellTextAlpha());
        cellLayout.setForegroundAlpha(config.getCellForegroundAlpha());
        cellLayout.setShow1x1Title(config.showsSmallCellText());
    }
}
