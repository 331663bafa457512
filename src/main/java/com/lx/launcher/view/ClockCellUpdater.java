/*
 * Repaints the clock cell and re-posts the owner's update task, so the repaint repeats about every
 * 58 seconds.
 */
package com.lx.launcher.view;

class ClockCellUpdater implements Runnable {
    final ClockCellView owner;

    ClockCellUpdater(ClockCellView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.postInvalidate();

        // 每隔58秒刷新一次
        owner.postDelayed(owner.updateTask, 58000L);
    }
}
