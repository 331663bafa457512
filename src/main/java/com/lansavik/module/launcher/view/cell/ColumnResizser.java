/*
 * Rearranges grid cell items so none overlap after the column count changes, working on a
 * row-major sorted copy of the list while mutating the shared CellItem objects. resolveCellOverlap
 * first clamps widths to origCol and moves items that stick out past it to column zero, pushing
 * them and every later item down. A second sorted pass then pushes each item below any earlier
 * item it still intersects. computeBounds turns a cell position into a rectangle with ten units
 * per cell for those tests.
 */
package com.lansavik.module.launcher.view.cell;

import android.graphics.Rect;

import com.lansavik.modules.launcher.model.CellItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// prevent cell overlap when resize.
public class ColumnResizser {

    public static final Comparator<CellItem> itemComparator = new Comparator<CellItem>() {
        @Override
        public int compare(CellItem lhs, CellItem rhs) {
            return comparePosition(lhs, rhs);
        }

        public int comparePosition(CellItem lhs, CellItem rhs) {
            int xl = lhs.getCellX();
            int xr = rhs.getCellX();
            int yl = lhs.getCellY();
            int yr = rhs.getCellY();
            int ret = 0;
            // The branches amount to row-first ordering: a smaller cellY always sorts first, and
            // only equal rows fall back to cellX, so (x5,y0) comes before (x0,y1).
            if (xl < xr) {
                if (yl > yr) {
                    ret = 1;
                } else {
                    ret = -1;
                }
            } else if (xl > xr) {
                if (yl < yr) {
                    ret = -1;
                } else {
                    ret = 1;
                }
            } else {
                if (yl < yr) {
                    ret = -1;
                } else if (yl > yr) {
                    ret = 1;
                } else {
                    ret = 0;
                }
            }
            return ret;
        }
    };

    public static final Comparator<CellView> viewComparator = new Comparator<CellView>() {
        @Override
        public int compare(CellView lhs, CellView rhs) {
            return compareViews(lhs, rhs);
        }

        public int compareViews(CellView lhs, CellView rhs) {
            CellItem lhsItem = lhs.getCellItem();
            CellItem rhsItem = rhs.getCellItem();
            return itemComparator.compare(lhsItem, rhsItem);
        }
    };

    public static void computeBounds(CellItem item, Rect rect) {
        rect.left = item.getCellX() * 10;
        rect.top = item.getCellY() * 10;
        rect.right = rect.left + item.getSpanX() * 10;
        rect.bottom = rect.top + item.getSpanY() * 10;
    }

    public static boolean resolveCellOverlap(final List<CellItem> list, int col, int origCol) {
        // Nothing is changed, and false is returned, unless col is larger than origCol.
        if (origCol >= col) {
            return false;
        }

        boolean fixed = false;
        if (null != list && !list.isEmpty()) {
            //第一次修复，处理跨格子项目及超长项目
            ArrayList<CellItem> items = new ArrayList<>(list);
            Collections.sort(items, itemComparator);
            int rowLow = 0;
            int size = items.size();
            for (int i = 0; i < size; i++) {
                CellItem item = items.get(i);
                if (item.getSpanX() > origCol) {
                    item.setSpanX(origCol);
                }
                // For origCol 4, an item at x 3 with span 2 ends at 5, so it moves to column 0 and
                // its span height is added to rowLow, which then offsets this item's row and every
                // later one.
                if (item.getCellX() + item.getSpanX() > origCol) {
                    rowLow += item.getSpanY();
                    item.setCellX(0);
                }
                if (rowLow > 0) {
                    item.offsetCellY(rowLow);
                    if (!fixed) {
                        fixed = true;
                    }
                }
            }
            //第二次修复，处理兼容上一步已经移动过的格子的重叠项目
            Collections.sort(items, itemComparator);
            Rect bounds = new Rect();
            Rect itemBounds = new Rect();
            int offset = 0; //偏移累计
            for (int i = 0; i < size; i++) {
                CellItem item = items.get(i);
                if (offset > 0) {
                    item.offsetCellY(offset);
                }
                computeBounds(item, bounds);
                // largest overlap height, in cells, with any earlier item
                int maxRow = 0;
                for (int j = 0; j < i; j++) {
                    computeBounds(items.get(j), itemBounds);
                    // Rect.intersect replaces itemBounds with the overlap, so its height over ten
                    // is the overlapping rows; an earlier item on rows 0 to 2 against this one on
                    // rows 1 to 3 gives 10 / 10 = 1 row.
                    if (itemBounds.intersect(bounds)) {
                        int overlapRows = itemBounds.height() / 10;
                        if (maxRow < overlapRows) {
                            maxRow = overlapRows;
                        }
                    }
                }
                if (maxRow > 0) {
                    item.offsetCellY(maxRow);
                    // The shift is carried into offset so every later item moves down too, keeping
                    // its place relative to this one.
                    offset += maxRow;
                    if (!fixed) {
                        fixed = true;
                    }
                }
            }
        }
        return fixed;
    }
}
