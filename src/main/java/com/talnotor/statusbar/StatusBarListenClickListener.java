package com.talnotor.statusbar;

import android.content.Intent;
import android.view.View;

class StatusBarListenClickListener implements View.OnClickListener {
    final StatusBarSettingsAct activity;

    StatusBarListenClickListener(StatusBarSettingsAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!this.activity.checkNotificationAccess()) {
            this.activity.startActivityForResult(new Intent(this.activity, StatusBarListen.class), 98);
        }
    }
}
