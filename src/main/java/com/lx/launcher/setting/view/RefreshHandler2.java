/*
 * Handler bound to the looper of the thread that builds the page, used to refresh the app list.
 * Code 200 is posted by registerDownloadReceiver 500 ms after it runs and reloads the download
 * tasks before redrawing, while -100 only redraws. Both do nothing until the list adapter exists.
 */
package com.lx.launcher.setting.view;

import android.os.Handler;
import android.os.Message;

import com.lx.launcher.db.AppDatabase;

class RefreshHandler2 extends Handler {
    final TopAppPageView owner;

    RefreshHandler2(TopAppPageView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 200:
                if (owner.listAdapter != null) {
                    owner.downloadTasks = AppDatabase.getInstance().queryDownloadTasks(0);
                    owner.listAdapter.notifyDataSetChanged();
                }
                break;
            case -100:
                if (owner.listAdapter != null) {
                    owner.listAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
