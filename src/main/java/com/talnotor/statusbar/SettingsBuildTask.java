package com.talnotor.statusbar;

class SettingsBuildTask implements Runnable {
    final AppLoader holder;

    SettingsBuildTask(AppLoader holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        this.holder.activity.initViews();
    }
}
