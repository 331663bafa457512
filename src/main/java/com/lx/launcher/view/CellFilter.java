/*
 * Answers, for one cell view, whether a drop is allowed onto it.
 */
package com.lx.launcher.view;

import com.lx.launcher.views.CellView;

public interface CellFilter {
    public boolean canDrop(CellView cell);
}
