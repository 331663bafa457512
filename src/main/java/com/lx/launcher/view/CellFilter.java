package com.lx.launcher.view;

public interface CellFilter {
    /**
     * Returns whether the given cell may be dropped here.
     */
    public boolean canDrop(CellView cell);
}
