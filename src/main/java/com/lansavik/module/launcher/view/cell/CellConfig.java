package com.lansavik.module.launcher.view.cell;

/**
 * Display settings that CellLayout hands down to each cell.
 */
public interface CellConfig {

    void setTextAlpha(int alpha);

    void setForegroundAlpha(int alpha);

    void setShow1x1Title(boolean show);
}
