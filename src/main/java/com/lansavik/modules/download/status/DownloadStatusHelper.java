package com.lansavik.modules.download.status;

import com.lansavik.modules.download.helper.DownloadHelper;
import com.lansavik.modules.file.model.AbstractFileInfo;
import z.hol.net.download.file.FileDownloadManager;

/**
 * Download state of a file the cell editor downloads; see DownloadHelper for the codes.
 */
public final class DownloadStatusHelper {

    private DownloadStatusHelper() {
    }

    public static int getStatus(AbstractFileInfo file, FileDownloadManager manager) {
        return DownloadHelper.requestDownload(file, manager);
    }

    public static void startDownload(AbstractFileInfo file, FileDownloadManager manager) {
        DownloadHelper.restartDownload(file, manager);
    }
}
