package com.lansavik.modules.download;

import android.content.Context;
import z.hol.net.download.file.FileDownloadManager;

/**
 * The "download" module: the download manager and its screens.
 */
public interface DownloadModule {

    FileDownloadManager getDownloadManager();

    FileDownloadManager getManager();

    void showWallpaperDownloads(Context context);

    void showKeyguardDownloads(Context context);
}
