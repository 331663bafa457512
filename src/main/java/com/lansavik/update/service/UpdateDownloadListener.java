package com.lansavik.update.service;

import com.lansavik.baseui.R;

import z.hol.net.download.DownloadListener;

/**
 * Follows the update download of {@link UpdateService}: its notice shows the progress while the
 * app is in the background, and the end of the download, and a failed or cancelled file is
 * removed.
 */
class UpdateDownloadListener extends DownloadListener {

    private final UpdateService service;

    UpdateDownloadListener(UpdateService service) {
        this.service = service;
    }

    @Override
    public void onPrepared(long id, long filesize, long finished) {
    }

    @Override
    public void onStart(long id) {
    }

    @Override
    public void onProgress(long id, long filesize, long finished) {
        if (service.inBackground && filesize > 0) {
            service.showUpdateNotice(service.downloadName,
                    service.getString(R.string.dialog_message_update_download), (int) (finished * 100 / filesize));
        }
    }

    @Override
    public void onComplete(long id) {
        service.setDownloading(false);
        service.showUpdateNotice(service.downloadName, service.getString(R.string.download_finish_msg), 100);
    }

    @Override
    public void onError(long id, int errorCode) {
        service.setDownloading(false);
        service.cleanupFile();
        service.showUpdateNotice(service.downloadName, service.getString(R.string.download_error_msg), -1);
    }

    @Override
    public void onCancel(long id) {
        service.setDownloading(false);
        service.cleanupFile();
    }

    @Override
    public void onPause(long id) {
    }

    @Override
    public void onResume(long id) {
    }

    @Override
    public void onDelete(long id) {
    }
}
