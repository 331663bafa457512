/*
 * Forwards a finished theme list request to ThemeListPage.onLoadResult with its reset flag,
 * casting the message payload to ThemeList; start events are ignored.
 */
package com.lx.launcher.setting.view;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.lx.launcher.net.ThemeList;

class ThemeListCallback implements TaskListener {
    final ThemeListPage owner;

    ThemeListCallback(ThemeListPage owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(int id, boolean reset) {
    }

    @Override
    public void onFinish(int id, boolean reset, Message msg) {
        owner.onLoadResult(reset, (ThemeList) msg.obj);
    }
}
