package com.talnotor.statusbar;

import java.util.ArrayList;

class ListUpdateTask implements Runnable {
    final AppLoader holder;
    final ArrayList items;

    ListUpdateTask(AppLoader holder, ArrayList items) {
        this.holder = holder;
        this.items = items;
    }

    @Override
    public void run() {
        this.holder.activity.appList = this.items;
        this.holder.activity.adapter.notifyDataSetChanged();
    }
}
