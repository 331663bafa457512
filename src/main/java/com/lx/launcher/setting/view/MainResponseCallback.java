/*
 * Receives the finished theme list request for the main tab and hands the list carried in the
 * message's obj to the tab's onDataLoaded.
 */
package com.lx.launcher.setting.view;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.lx.launcher.net.ThemeList;

class MainResponseCallback implements TaskListener {

    final MainThemeTab owner;

    MainResponseCallback(MainThemeTab owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(int taskId, boolean refresh) {
    }

    @Override
    public void onFinish(int taskId, boolean refresh, Message msg) {
        // msg.obj may be null, and onDataLoaded treats that as an empty result.
        ThemeList themeList = (ThemeList) msg.obj;
        owner.onDataLoaded(refresh, themeList);
    }
}
