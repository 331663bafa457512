/*
 * Updates the time cell and re-posts the owner's updateTask, so the update repeats about every 58
 * seconds.
 */
package com.lx.launcher.view;

import com.lx.launcher.entity.TimeCellView;

public class TimeCellUpdater implements Runnable {
    final TimeCellView owner;

    public TimeCellUpdater(TimeCellView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateTime();

        // 每隔58秒刷新一次
        owner.postDelayed(owner.updateTask, 58000L);
    }
}
