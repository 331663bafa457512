package com.lx.launcher.view;

import android.view.View;

import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.download.DownloadManager;

/**
 * Confirms deleting a download from the popup: the task and its file go, and the list is reloaded.
 */
class DialogConfirmListener implements View.OnClickListener {

    final PopupActionListener owner;

    DialogConfirmListener(PopupActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DownloadTabPage host = owner.listener.adapter.host;
        DownloadManager.getInstance(host.activity).deleteTask(owner.listener.task);
        host.downloadItems = AppDatabase.getInstance().queryDownloads(host.category, 1,
                host.filterInstalled);
        host.adapter.notifyDataSetChanged();
    }
}
