/*
 * Restarts downloads after the device gets a network back. Each connectivity broadcast either
 * schedules reconnectTask on a handler to run 2 seconds later, or cancels it. CONNECTED schedules
 * it; DISCONNECTED and a missing active network cancel it. appContext keeps the application
 * context from the latest broadcast, so it stays usable after onReceive returns.
 * resumeStalledDownloads walks the download manager's tasks and starts each one whose id isStalled
 * accepts. Both methods log any exception instead of letting it escape.
 */
package com.lansavik.module.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.lansavik.common.log.Logger;

import java.util.ArrayList;

import z.hol.net.download.AbsDownloadManager.Task;
import z.hol.net.download.file.FileDownloadManager;

public class ConnectivityChangeReceiver extends BroadcastReceiver {

    /**
     * Handler() binds to the looper of the thread that builds the receiver, and delayed runs are
     * posted there.
     */
    private Handler handler = new Handler();
    private Runnable reconnectTask = new DownloadRetryTask(this);
    Context appContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            appContext = context.getApplicationContext();
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo currentNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (currentNetworkInfo != null) {
                if (NetworkInfo.State.CONNECTED == currentNetworkInfo.getState()) {
                    // Removing before posting restarts the 2 s wait on every CONNECTED broadcast.
                    // A burst of broadcasts therefore leaves at most one pending run on this
                    // handler.
                    handler.removeCallbacks(reconnectTask);
                    handler.postDelayed(reconnectTask, 2000);
                } else if (NetworkInfo.State.DISCONNECTED == currentNetworkInfo.getState()) {
                    handler.removeCallbacks(reconnectTask);
                }
            } else {
                // A null active network means no connection, so any pending restart is dropped.
                handler.removeCallbacks(reconnectTask);
            }
        } catch (Exception e) {
            Logger.downloadLogger().error(e.getMessage());
        }
    }

    /**
     * Restarts only stopped tasks that stalled (failed, or cut off with the process); paused and
     * other tasks are left alone, and any failure is logged rather than thrown.
     */
    final void resumeStalledDownloads(Context context) {
        try {
            FileDownloadManager downloadManager = FileDownloadManager.getInstance(context);
            // The cast needs getTasks to return an ArrayList; any other list type throws and lands
            // in the catch below.
            ArrayList<Task> list = (ArrayList<Task>) downloadManager.getTasks();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    long downloadId = list.get(i).getTaskId();
                    // Only a download that stopped on a failure; one the user paused stays paused.
                    if (downloadManager.isStalled(downloadId)) {
                        downloadManager.startTask(downloadId);
                    }
                }
            }
        } catch (Exception e) {
            Logger.downloadLogger().error(e.getMessage());
        }
    }

}
