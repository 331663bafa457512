/*
 * Handles dragging cells on the grid in edit mode. DragLayer forwards touches here, and
 * onInterceptTouchEvent decides on ACTION_DOWN whether the finger landed inside the selected cell.
 * onTouchEvent then moves that cell by translation. On release it opens the cell's editor for a
 * tap, or otherwise drops the cell into CellLayout. One gesture shares the selected cell, the
 * dragging flag and the down and last raw coordinates. Nothing happens unless setCellLayout has
 * been called, edit mode is on and selectCell has picked a cell.
 */
package com.lansavik.module.launcher.view;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lansavik.module.launcher.CellEditListener;

import com.lansavik.module.launcher.view.cell.CellView;

/**
 * Edit mode on the cell grid: one cell is selected at a time, and while the finger that touched
 * it moves, the cell follows and is dropped into the grid on release; a tap on it opens its editor.
 */
public class DragController {
    private final Activity activity;
    private CellLayout cellLayout;
    private DragLayer dragLayer;
    private CellView selected;
    /**
     * Set on ACTION_DOWN inside the selected cell. It is cleared on a tap, a cancel, a drop or
     * clearSelection, and it gates onTouchEvent.
     */
    private boolean dragging;
    /**
     * Raw screen coordinates of the previous event, used to work out each move's delta.
     */
    private float lastX;
    private float lastY;
    /**
     * Raw coordinates of ACTION_DOWN, used to tell a tap from a drag.
     */
    private float downX;
    private float downY;

    public DragController(Activity activity) {
        this.activity = activity;
    }

    public void setCellLayout(CellLayout cellLayout) {
        this.cellLayout = cellLayout;
    }

    public void setDragLayer(DragLayer dragLayer) {
        this.dragLayer = dragLayer;
    }

    public void enterEditMode() {
        if (cellLayout != null) {
            cellLayout.setCellEditMode(true);
        }
    }

    /**
     * Deselects the previous cell when a different one is passed; null deselects it and leaves
     * nothing selected. bringToFront makes the cell draw above its neighbours while it is dragged.
     */
    public void selectCell(CellView cell) {
        if (selected != null && selected != cell) {
            selected.setSelected(false);
        }
        selected = cell;
        if (cell != null) {
            cell.setSelected(true);
            cell.bringToFront();
        }
    }

    public boolean hasSelection() {
        return selected != null;
    }

    public CellView getSelection() {
        return selected;
    }

    public void clearSelection() {
        if (selected != null) {
            selected.setSelected(false);
            selected = null;
        }
        dragging = false;
    }

    /** True when the touch starts a drag of the selected cell. */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        if (selected == null || cellLayout == null || !cellLayout.isEditMode()) {
            return false;
        }
        // Only ACTION_DOWN decides; later events in the gesture return the flag set here.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int[] location = new int[2];
            selected.getLocationOnScreen(location);
            float x = ev.getRawX();
            float y = ev.getRawY();
            // Hit test in screen coordinates. For example, a 150x150 cell at (100, 200) takes x in
            // [100, 250) and y in [200, 350).
            dragging = x >= location[0] && x < location[0] + selected.getWidth()
                    && y >= location[1] && y < location[1] + selected.getHeight();
            lastX = x;
            lastY = y;
            downX = x;
            downY = y;
        }
        return dragging;
    }

    /** Moves the selected cell with the finger and drops it on release. */
    boolean onTouchEvent(MotionEvent ev) {
        if (!dragging || selected == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Each delta is added to the translation, so the cell follows the finger without a
                // relayout.
                float dx = ev.getRawX() - lastX;
                float dy = ev.getRawY() - lastY;
                selected.setTranslationX(selected.getTranslationX() + dx);
                selected.setTranslationY(selected.getTranslationY() + dy);
                lastX = ev.getRawX();
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
                // A release within touch slop of the down point on both axes counts as a tap. With
                // a slop of 8 px, a 5 px wobble is a tap and a 10 px move is a drop. A host that
                // is not a CellEditListener drops the cell instead.
                if (Math.abs(ev.getRawX() - downX) < slop && Math.abs(ev.getRawY() - downY) < slop
                        && activity instanceof CellEditListener) {
                    // A tap on the selected cell opens its editor.
                    selected.setTranslationX(0);
                    selected.setTranslationY(0);
                    dragging = false;
                    ((CellEditListener) activity).startCellEdit(selected);
                } else {
                    drop();
                }
                break;
            // A cancel snaps the cell back without moving it in the grid.
            case MotionEvent.ACTION_CANCEL:
                selected.setTranslationX(0);
                selected.setTranslationY(0);
                dragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Converts the drawn position into layout coordinates: layout position plus translation, minus
     * the grid's scroll. The translation is reset before moveCell places the cell, and then
     * onCellReleased gets the cellX and cellY read after the move.
     */
    private void drop() {
        CellView cell = selected;
        int left = (int) (cell.getLeft() + cell.getTranslationX());
        int top = (int) (cell.getTop() + cell.getTranslationY()) - cellLayout.getScrollY();
        cell.setTranslationX(0);
        cell.setTranslationY(0);
        CellLayout.LayoutParams lp = cell.getCellLayoutParams();
        cellLayout.moveCell(cell, left, top, lp.width, lp.height, true);
        cellLayout.onCellReleased(cell, lp.cellX, lp.cellY);
        dragging = false;
        if (dragLayer != null) {
            dragLayer.invalidate();
        }
    }
}
