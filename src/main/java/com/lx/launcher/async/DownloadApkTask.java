/*
 * Downloads the update apk in the background for UpdateManager and installs it at the end. A file
 * that already matches the expected MD5 is reused. Otherwise the old file is deleted and
 * FileDownloader writes a new one, reporting through the manager's downloadListener, which sets
 * downloadComplete. The progress dialog opens before the work and closes after it, and installApk
 * runs only if downloadComplete was set.
 */
package com.lx.launcher.async;

import android.os.AsyncTask;

import com.logging.util.LogUtil;
import com.lx.launcher.model.UpdateInfo;

import java.io.File;

import z.hol.net.download.FileDownloader;

class DownloadApkTask extends AsyncTask<String, Integer, Boolean> {
  
	final UpdateManager owner;
	private FileDownloader downloader;
    private UpdateInfo info;
	
	public DownloadApkTask(UpdateManager owner, UpdateInfo info){
	  this.owner = owner;
      this.info = info;
	}
	
	protected Boolean downloadApk(String... params) {
	  // skip the download when a matching apk is already there
	  if (!UpdateManager.isApkValid(owner.context, info)) {
            String url = params[0];
            LogUtil.debug("update", "update url is " + url);
            File f = UpdateManager.getApkFile(owner.context);
            if (f.exists()) {
                f.delete();
            }
	      this.downloader = new FileDownloader(0, url, f.getPath(),owner.downloadListener);
	      // run() is called directly, so this background thread waits until the download ends.
	      this.downloader.run();
	  }else {
	      owner.downloadComplete = true;
	      this.publishProgress(new Integer[] {100});
	  }
	  // The one-second wait delays closing the dialog. handleDownloadResult does not use the
	  // returned value.
	  try {
        Thread.sleep(1000l);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
	  return false;
	}
	
	public void cancelDownload() {
	  // Does nothing if no downloader has been created yet.
	  if(this.downloader != null) {
	    this.downloader.cancel();
	  }
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		return downloadApk(params);
	}
	
	@Override
	protected void onCancelled() {
	  super.onCancelled();
	  // A cancelled task reports no update and does not install.
	  this.owner.notifyNoUpdate();
	}
	
	protected void handleDownloadResult(Boolean result) {
	  super.onPostExecute(result);
	  try {
	    // Any failure while closing the dialog is printed, so installation still goes ahead.
	    this.owner.downloadDialog.dismissDialog();
	  } catch (Exception e) {
        e.printStackTrace();
      }
	  if(this.owner.downloadComplete) {
	    this.owner.installApk();
	  }
	}
	
	@Override 
	protected void onPostExecute(Boolean result){
	  handleDownloadResult(result);
	}
	
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
		this.owner.showDownloadProgress();
		// Cleared before the work starts, so a flag left over from an earlier download cannot
		// trigger installation.
		this.owner.downloadComplete = false;
	}
	
	protected void updateProgress(Integer... values){
		super.onProgressUpdate(values);
		int progress = values[0];
		this.owner.downloadDialog.setProgress(progress);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values){
	  updateProgress(values);
	}
}
