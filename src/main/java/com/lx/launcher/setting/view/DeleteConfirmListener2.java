/*
 * Confirms a delete from an app row's long-press menu. It removes the task through
 * DownloadManager, reloads the download list from the database and redraws the app list.
 */
package com.lx.launcher.setting.view;

import android.view.View;

import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.download.DownloadManager;

class DeleteConfirmListener2 implements View.OnClickListener {
    final PopupMenuClickListener menu;

    DeleteConfirmListener2(PopupMenuClickListener menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        DownloadManager.getInstance(menu.host.adapter.owner.activity).deleteTask(menu.host.task);
        // The list is reloaded after the delete so that the adapter's URL match no longer finds
        // the removed task when rows are redrawn.
        menu.host.adapter.owner.downloadTasks = AppDatabase.getInstance().queryDownloadTasks(0);
        menu.host.adapter.owner.listAdapter.notifyDataSetChanged();
    }
}
