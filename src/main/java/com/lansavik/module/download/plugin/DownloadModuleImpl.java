package com.lansavik.module.download.plugin;

import android.content.Context;
import android.content.Intent;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.download.DownloadManagerActivity;
import com.lansavik.modules.download.DownloadHelper;
import com.lansavik.modules.download.DownloadModule;
import com.lansavik.modules.download.DownloadPlugin;
import com.lansavik.modules.download.DownloadProvider;
import com.lansavik.modules.download.DownloadService;

import z.hol.net.download.file.FileDownloadManager;

/**
 * The "download" module: the app's one FileDownloadManager (the stores start their downloads with
 * its addTask) and the download manager screen, on all files or on those of one type (122
 * wallpapers, 123 lock screen papers, 126 rings; 0 is all).
 */
public class DownloadModuleImpl implements DownloadModule, DownloadService, DownloadHelper, DownloadPlugin,
        DownloadProvider, ServiceLocator.Startable {

    private static final int TYPE_ALL = 0;
    private static final int TYPE_WALLPAPER = 122;
    private static final int TYPE_LOCKSCREEN = 123;

    private Context context;

    @Override
    public void onStart(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The service hears the manager's events (notifications, stats and the task reports) from
        // the start, so it is listening before the first download is queued.
        this.context.startService(new Intent(this.context, com.lansavik.module.download.DownloadService.class));
    }

    @Override
    public FileDownloadManager getDownloadManager() {
        if (context == null) {
            throw new IllegalStateException("the download module is not started");
        }
        return FileDownloadManager.getInstance(context);
    }

    @Override
    public FileDownloadManager getManager() {
        return getDownloadManager();
    }

    @Override
    public void showDownloadManager(Context context) {
        DownloadManagerActivity.launch(context, TYPE_ALL);
    }

    @Override
    public void showWallpaperDownloads(Context context) {
        DownloadManagerActivity.launch(context, TYPE_WALLPAPER);
    }

    @Override
    public void showKeyguardDownloads(Context context) {
        DownloadManagerActivity.launch(context, TYPE_LOCKSCREEN);
    }

    @Override
    public void showLockscreenDownloads(Context context) {
        showKeyguardDownloads(context);
    }

    @Override
    public void launch(Context context, int type) {
        DownloadManagerActivity.launch(context, type);
    }

    @Override
    public void open(Context context, int type) {
        DownloadManagerActivity.launch(context, type);
    }
}
