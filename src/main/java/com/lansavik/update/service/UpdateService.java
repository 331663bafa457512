/*
 * Bound service that downloads an update package and tracks its state for bound clients. bind and
 * unbind wrap bindService and unbindService, and onBind hands out the one UpdateBinder created
 * with the service. startDownload either reports an already complete file straight to the
 * UpdateDownloadListener, or clears any old file and starts a FileDownloader reporting to that
 * same listener. The downloading flag, set true there and false in cancelDownload, keeps a second
 * download from starting. The helper methods let the binder and listener, which both receive this
 * service, change flags, remove the file and update the progress notification.
 */
package com.lansavik.update.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.lansavik.modules.api.model.UpdateInfo;
import com.lansavik.update.util.UpdateFileHelper;
import com.lansavik.update.util.UpdateNotifier;

import java.io.File;

import z.hol.net.download.DownloadListener;
import z.hol.net.download.FileDownloader;

public class UpdateService extends Service {
    private UpdateBinder binder;
    private DownloadListener downloadListener;
    private boolean downloading;
    private FileDownloader downloadTask;
    private String filePath;
    boolean inBackground;
    private boolean fileReady;
    String downloadName;

    /**
     * All flags start false; the binder and listener are made once per service instance and shared
     * by every bind.
     */
    public UpdateService() {
        this.inBackground = false;
        this.downloading = false;
        this.fileReady = false;
        this.binder = new UpdateBinder(this);
        this.downloadListener = new UpdateDownloadListener(this);
    }

    public static void bind(Context context, ServiceConnection mConnection) {
        Intent intent = new Intent(context, UpdateService.class);
        // BIND_AUTO_CREATE creates the service on the first bind if it is not already running.
        context.bindService(intent, mConnection, BIND_AUTO_CREATE);
    }

    public static void unbind(Context mContext, ServiceConnection mConnection) {
        mContext.unbindService(mConnection);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void startDownload(String downloadPath, String saveName, UpdateInfo data) {
        // Path and name are stored even while a download runs, so a later cleanupFile targets the
        // most recently passed path.
        this.filePath = downloadPath;
        this.downloadName = saveName;
        if(!isDownloading()) {
            // fileReady is only recomputed when no download is running.
            this.fileReady = UpdateFileHelper.isFileComplete(downloadPath, data);
            if(!this.fileReady) {
                File f = new File(downloadPath);
                // A missing file gets its parent directories created; an existing incomplete file
                // is deleted before the new download begins.
                if(!f.exists()) {
                    File downloadPathFile = f.getParentFile();
                    if(!downloadPathFile.exists()) {
                        downloadPathFile.mkdirs();
                    }
                } else {
                    f.delete();
                }
                // Marked before the task starts, so repeated calls are ignored until the flag is
                // cleared.
                this.setDownloading(true);
                // The same task id -1024L goes to the listener on the already-complete path, so
                // both outcomes report under one id.
                this.downloadTask = new FileDownloader(-1024L, data.getDownloadUrl(), downloadPath, this.downloadListener);
                this.downloadTask.start();
            } else {
                // file is already there, report the task as finished right away
                this.downloadListener.onComplete(-1024L);
            }
        }
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    final void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    final void cleanupFile() {
        // Does nothing when no path has been set yet or no helper instance exists.
        if(UpdateFileHelper.getInstance() != null && !TextUtils.isEmpty(filePath)) {
            UpdateFileHelper.getInstance().removeFile(filePath);
        }
    }

    private void cancelDownload(long taskId) {
        // Removes the notification for taskId, then clears the flag and the task so startDownload
        // can start again.
        UpdateNotifier.getInstance(this).cancel(taskId, 1024);
        this.setDownloading(false);
        this.downloadTask = null;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public void showUpdateNotice(String title, String content, int progress) {
        UpdateNotifier notificationHelper = UpdateNotifier.getInstance(this);
        notificationHelper.show(title, content, notificationHelper.getNotificationId(), progress);
    }

    public boolean isFileReady() {
        return this.fileReady;
    }
}
