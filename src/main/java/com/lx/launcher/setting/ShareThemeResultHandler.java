/*
 * Receives the result of the theme category list request. It passes the ThemeClassList, and
 * whether it came from cache, to loadClassList on ShareThemeAct.
 */
package com.lx.launcher.setting;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.lx.launcher.net.ThemeClassList;

class ShareThemeResultHandler implements TaskListener {
    final ShareThemeAct activity;

    ShareThemeResultHandler(ShareThemeAct activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(int id, boolean cached) {
    }

    @Override
    public void onFinish(int id, boolean cached, Message msg) {
        this.activity.loadClassList((ThemeClassList) msg.obj, cached);
    }
}
