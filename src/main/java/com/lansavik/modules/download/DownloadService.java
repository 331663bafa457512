package com.lansavik.modules.download;

import android.content.Context;
import z.hol.net.download.file.FileDownloadManager;

/**
 * The "download" module as the stores see it: the download manager and its screens.
 */
public interface DownloadService {

    FileDownloadManager getDownloadManager();

    void showDownloadManager(Context context);

    void showWallpaperDownloads(Context context);

    void showLockscreenDownloads(Context context);
}
