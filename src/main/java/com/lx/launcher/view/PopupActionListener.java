/*
 * Handles the two entries of a download row's popup. Delete opens a confirmation dialog. Start
 * resumes the task, reloads the host's download list from the database and refreshes the host's
 * adapter. The popup is dismissed afterwards in either case.
 */
package com.lx.launcher.view;

import android.view.View;
import android.widget.PopupWindow;

import com.lx.launcher.R;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.download.DownloadManager;

class PopupActionListener implements View.OnClickListener {

    final DownloadItemClickListener listener;
    final PopupWindow window;

    PopupActionListener(DownloadItemClickListener listener, PopupWindow window) {
        this.listener = listener;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delete:
                // Deletion waits for the dialog's buttons, which receive this listener. The popup
                // itself closes before the user answers.
                new MessageDialog(listener.adapter.host.activity)
                    .setTitle(listener.adapter.host.activity.getString(R.string.warning))
                    .setMessage(listener.adapter.host.activity.getString(R.string.if_delete_file))
                    .setPositiveButton(listener.adapter.host.activity.getString(R.string.ok),
                                       new DialogConfirmListener(this))
                    .setNegativeButton(listener.adapter.host.activity.getString(R.string.cancel),
                                       new DialogCancelListener(this))
                    .show();
                break;
            case R.id.tv_start:
                DownloadManager.getInstance(listener.adapter.host.activity)
                    .restoreTask(listener.task);
                // The host's list is replaced with a fresh query rather than edited in place.
                // notifyDataSetChanged then rebinds every row from the new list.
                listener.adapter.host.downloadItems =
                        AppDatabase.getInstance().queryDownloads(listener.adapter.host.category,
                                                                 1,
                                                                 listener.adapter
                                                                         .host.filterInstalled);
                listener.adapter.host.adapter.notifyDataSetChanged();
                break;
        }
        // Any click, including one on an id that matches neither case, dismisses the popup.
        window.dismiss();
    }
}
