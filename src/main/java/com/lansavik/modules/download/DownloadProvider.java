package com.lansavik.modules.download;

import z.hol.net.download.file.FileDownloadManager;

/**
 * The "download" module as the cell editor sees it.
 */
public interface DownloadProvider {
    FileDownloadManager getDownloadManager();
}
