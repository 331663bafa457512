/*
 * Callback reporting a cell view's old and new position once it changes.
 */
package com.lx.launcher.view;

import com.lx.launcher.views.CellView;

public interface CellPositionListener {
    void onCellChanged(CellView cv, int oldPosition, int newPosition);
}
