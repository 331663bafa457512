/*
 * Treats a cell as a folder whose children are CellItems with their container set to the folder's
 * cell id. It tracks extent, the largest cellY + spanY among the children. addItem only ever
 * raises the extent, and removeItem recomputes it only when asked. The cell id must be set before
 * adding children, because each child copies it at add time.
 */
package com.lansavik.modules.launcher.model;

import java.util.ArrayList;
import java.util.List;

public class FolderItem extends CellItem {

    private int extent;

    public FolderItem(CellItem other) {
        super(other);
    }

    public FolderItem() {
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    /**
     * Sets the container of every child to this folder's cell id.
     */
    public synchronized void updateChildContainers() {
        List<CellItem> children = this.children;
        if (children == null || children.isEmpty()) {
            return;
        }

        for (CellItem child : children) {
            child.setContainer(getCellId());
        }
    }

    public synchronized void addItems(List<CellItem> items) {
        for (CellItem item : items) {
            addItem(item);
        }
    }

    /**
     * Example: adding children at cellY 0 with spanY 1, then at cellY 2 with spanY 2, gives an
     * extent of 4.
     */
    public synchronized void addItem(CellItem item) {
        if (children == null) {
            children = new ArrayList<CellItem>();
        }
        item.setContainer(getCellId());

        int requestExtent = item.getCellY() + item.getSpanY();
        if (requestExtent > extent) {
            extent = requestExtent;
        }

        children.add(item);
    }

    public synchronized void removeItem(CellItem item, boolean recompute) {
        if (children == null) {
            children = new ArrayList<CellItem>();
        }
        children.remove(item);
        // Resets the container to -1 even when the item was not in the list.
        item.setContainer(-1);
        if (recompute) {
            recomputeExtent();
        }
    }

    public int getExtent() {
        return extent;
    }

    /**
     * Rescans every child for its bottom row; an empty or null list resets the extent to 0. Unlike
     * the add and remove methods, this one is not synchronized.
     */
    public void recomputeExtent() {
        List<CellItem> children = this.children;
        if (children != null && !children.isEmpty()) {
            int max = 0;
            for (CellItem item : children) {
                int bottom = item.getCellY() + item.getSpanY();
                if (bottom > max) {
                    max = bottom;
                }
            }
            this.extent = max;

        } else {
            this.extent = 0;
        }
    }
}
