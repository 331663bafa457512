/*
 * Receives the result of the theme detail request and forwards the ThemeDetail, and whether it
 * came from cache, to applyThemeResponse on ThemeDetailAct. onStart does nothing.
 */
package com.lx.launcher.setting;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.lx.launcher.net.ThemeDetail;

class ThemeDetailResultHandler implements TaskListener {
    final ThemeDetailAct activity;

    ThemeDetailResultHandler(ThemeDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(int id, boolean cached) {
    }

    @Override
    public void onFinish(int id, boolean cached, Message msg) {
        this.activity.applyThemeResponse((ThemeDetail) msg.obj, cached);
    }
}
