/*
 * Runnable posted for a long press on a cell layout. It calls performLongPress only if the layout
 * is still pressed, still has a parent, and has not been re-attached since saveAttachCount.
 */
package com.lx.launcher.view;

import com.lx.launcher.views.CellLayout;

class LongPressChecker implements Runnable {
    final CellLayout owner;
    private int attachCount;

    LongPressChecker(CellLayout layout) {
        owner = layout;
    }

    /**
     * 记录当前windowAttachCount，执行时需要判断windowAttachCount的值是否与记录时相同，相同才执行长按
     */
    public void saveAttachCount() {
        attachCount = owner.getWindowAttachCount();
    }

    @Override
    public void run() {
        if (owner.isPressed() && owner.getParent() != null && attachCount == owner.getWindowAttachCount()) {
            owner.performLongPress();
        }
    }
};
