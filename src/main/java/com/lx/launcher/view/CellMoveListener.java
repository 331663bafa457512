/*
 * Callback told when a cell view moves from one position to another.
 */
package com.lx.launcher.view;

import com.lx.launcher.views.CellView;

/**
 * cell移动监听接口类
 */
public interface CellMoveListener {
    void onCellMoved(CellView cell, int from, int to);
}
