/*
 * Message 200 drives the download list's polling: it re-posts itself after one second while the
 * page is loading, then re-queries tasks and refreshes the adapter.
 */
package com.lx.launcher.view;

import android.os.Handler;
import android.os.Message;

import com.lx.launcher.db.AppDatabase;

class DownloadTabHandler extends Handler {
    final DownloadTabPage owner;

    DownloadTabHandler(DownloadTabPage page) {
        owner = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 200:
            if (owner.loading) {
                // Re-posting happens before the query, and clearing loading stops the chain after
                // the current run.
                owner.handler.sendEmptyMessageDelayed(200, 1000L);
            }
            if (owner.adapter != null) {
                owner.downloadItems = AppDatabase.getInstance().queryDownloads(owner.category, 1,
                        owner.filterInstalled);
                owner.adapter.notifyDataSetChanged();
            }
            break;
        }
    }

}
