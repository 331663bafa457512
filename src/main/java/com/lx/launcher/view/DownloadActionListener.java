/*
 * Handles a tap on a download row's action button. Based on the task's state it resumes the task,
 * pauses it, or opens the finished .apk with the package installer, using the download manager
 * reached through the adapter's host activity.
 */
package com.lx.launcher.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.download.DownloadTask;

import java.io.File;

class DownloadActionListener implements View.OnClickListener {

    final DownloadListAdapter adapter;
    final DownloadTask task;

    DownloadActionListener(DownloadListAdapter adapter, DownloadTask task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        try {
            // State 16 resumes through restoreTask and state 2 pauses. Every other state falls
            // through to the file branch.
            if (task.getState() == 16) {
                DownloadManager.getInstance(adapter.host.activity).restoreTask(task);
            } else if (task.getState() == 2) {
                DownloadManager.getInstance(adapter.host.activity).pauseTask(task);
            } else {
                File file = new File(task.getFilePath());
                // Nothing happens when the file is missing or its name does not end in .apk. Only
                // ActivityNotFoundException is caught, so other failures from startActivity
                // propagate.
                if (file.exists() && task.getFileName().endsWith(".apk")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + task.getFilePath()),
                                          "application/vnd.android.package-archive");
                    adapter.host.activity.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException e) {
            // ignore
        }
    }
}
