/*
 * Drives the download progress display on ThemeDetailAct. On message 100 it looks up the task for
 * the theme's download URL and computes a 0–99 percentage into lastIndex. It pushes that
 * percentage to the progress bar of the page whose view is focused, and re-posts message 100 every
 * 2000 ms until the task finishes. On completion it hides every page's bar, shows a tip and tries
 * to load the downloaded theme.
 */
package com.lx.launcher.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.setting.view.ThemeDetailView;
import com.lx.launcher.setting.view.ThemePicPage;
import com.lx.launcher.setting.view.TabPage;
import com.app.common.util.ToastUtils;

class DownloadProgressHandler extends Handler {
    final ThemeDetailAct activity;

    DownloadProgressHandler(ThemeDetailAct activity) {
        this.activity = activity;
    }

    // 301 refreshes the download state, 100 polls the running download.
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 301) {
            this.activity.refreshDownloadState();
        } else if (msg.what == 100) {
            // The download URL is the key for both DownloadManager and AppDatabase.
            String themeName = this.activity.themeInfo.downUrl;
            int state = DownloadManager.getInstance(this.activity).getTaskState(themeName);
            // In state 32 only the error toast is shown, so no further poll is queued.
            if (state != 32) {
                // lastIndex is reset so that a task with an unknown total size shows 0.
                this.activity.lastIndex = 0;
                DownloadTask task = AppDatabase.getInstance().findTask(themeName);
                if (task.getTotalSize() > 0) {
                    // The product is taken in long before dividing. Example: 512 of 2048 bytes
                    // gives 51200 / 2048 = 25.
                    this.activity.lastIndex = (int) ((task.getDownloadedSize() * 100L) / task.getTotalSize());
                    ThemeDetailAct themeDetailAct = this.activity;
                    // The value is capped at 99, so the bar never shows 100 while this handler
                    // runs. A negative value is raised to 0 below.
                    int i = this.activity.lastIndex > 99 ? 99 : this.activity.lastIndex;
                    themeDetailAct.lastIndex = i;
                    if (this.activity.lastIndex < 0) {
                        this.activity.lastIndex = 0;
                    }
                }
                // Only the page whose root view is focusedView is updated, and the loop stops at
                // the first matching page of a known type.
                if (this.activity.focusedView != null) {
                    for (TabPage card : this.activity.cardViews) {
                        if (this.activity.focusedView == card.getView()) {
                            if (card instanceof ThemePicPage) {
                                ((ThemePicPage) card).progressBar.setProgress(this.activity.lastIndex);
                                break;
                            } else if (card instanceof ThemeDetailView) {
                                ((ThemeDetailView) card).pbPercent.setProgress(this.activity.lastIndex);
                                break;
                            }
                        }
                    }
                }
                // 8: the download has finished
                if (state == 8) {
                    // Pending polls are removed so no further progress update follows completion.
                    this.activity.refreshHandler.removeMessages(100);
                    // The progress bars on every page are hidden.
                    this.activity.menuVisibility = View.INVISIBLE;
                    for (TabPage card2 : this.activity.cardViews) {
                        if (card2 instanceof ThemePicPage) {
                            ((ThemePicPage) card2).progressBar.setVisibility(this.activity.menuVisibility);
                        } else if (card2 instanceof ThemeDetailView) {
                            ((ThemeDetailView) card2).pbPercent.setVisibility(this.activity.menuVisibility);
                        }
                    }
                    ToastUtils.showTip(this.activity, task.getFileName() + " " + this.activity.getString(R.string.download_finish_msg));
                    // The views are rebuilt only when the downloaded theme loads.
                    if (this.activity.tryLoadRemoteTheme(this.activity.themeInfo)) {
                        this.activity.initViews();
                    }
                } else if (state != 8) {
                    // The views are rebuilt when the state differs from the activity's recorded
                    // downloadStatus and theme info is present.
                    if (!(this.activity.downloadStatus == state || this.activity.themeInfo == null)) {
                        this.activity.initViews();
                    }
                    if (state == 32) {
                        ToastUtils.showTip(this.activity, task.getFileName() + " " + this.activity.getString(R.string.download_error_msg));
                    }
                    this.activity.refreshHandler.sendEmptyMessageDelayed(100, 2000);
                }
            } else {
                // The task is looked up here only to name its file in the error tip.
                DownloadTask task = AppDatabase.getInstance().findTask(themeName);
                ToastUtils.showTip(this.activity, task.getFileName() + " " + this.activity.getString(R.string.download_error_msg));
            }
        }
    }
}
