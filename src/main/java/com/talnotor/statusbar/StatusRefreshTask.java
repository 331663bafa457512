package com.talnotor.statusbar;

class StatusRefreshTask implements Runnable {
    final AppLoader holder;

    StatusRefreshTask(AppLoader holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.activity.updateItemVisibility();
    }
}
