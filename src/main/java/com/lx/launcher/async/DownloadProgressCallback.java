/*
 * Forwards FileDownloader events to UpdateManager. Progress moves the download dialog, and
 * completion sets downloadComplete for DownloadApkTask to read. An error or cancel is reported to
 * the update listener, while pause, resume, delete and prepared events are ignored.
 */
package com.lx.launcher.async;

import z.hol.net.download.DownloadListener;
import z.hol.net.download.ProgressUtil;

class DownloadProgressCallback extends DownloadListener {
  
  final UpdateManager owner;
  
  /*package*/ DownloadProgressCallback(UpdateManager owner){
    this.owner = owner;
  }

  @Override
  public void onError(long id, int errorCode) {
      owner.notifyUpdateError();
  }

  @Override
  public void onComplete(long id) {
      owner.downloadComplete = true;
  }

  @Override
  public void onStart(long id) {
      owner.downloadDialog.setProgress(0);
  }

  @Override
  public void onCancel(long id) {
      owner.notifyNoUpdate();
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

  @Override
  public void onPrepared(long id, long filesize, long finished) {
  }

  @Override
  public void onProgress(long id, long filesize, long finished) {
      // The percent of finished out of filesize comes from ProgressUtil. The dialog already
      // exists, because DownloadApkTask calls showDownloadProgress before the download runs.
      int curProgress = ProgressUtil.getPercent(filesize,finished);
      owner.downloadDialog.setProgress(curProgress);
  }

}
