/*
 * Runs one update check off the main thread for an UpdateManager. The checking dialog opens first,
 * and UpdateChecker fetches the info in the background. The result decides what the manager does
 * next: report no update or an error, show a dialog, or start a download. The result is also
 * stored in the manager's updateInfo.
 */
package com.lx.launcher.async;

import android.os.AsyncTask;

import com.lansavik.general.utils.NetworkUtils;
import com.lx.launcher.model.UpdateInfo;

public class CheckUpdateTask extends AsyncTask<Integer, Integer, UpdateInfo> {

  final UpdateManager owner;
  
  public CheckUpdateTask(UpdateManager owner){
    this.owner = owner;
  }

  /** A check from the desk: silent when auto is set, showing its progress otherwise. */
  public CheckUpdateTask(android.content.Context context, String softId, boolean auto) {
    // Progress is shown only when auto is false, and forceUpdate is always off.
    this(new UpdateManager(context, !auto, false));
  }

  public void exec() {
    execute();
  }

	protected UpdateInfo doCheck(Integer... params) {
		// While the dialog is shown, the check waits one second first. An interrupt only cuts the
		// wait short.
		if (this.owner.showProgress) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return UpdateChecker.getInstance(this.owner.context).fetchUpdate();
	}

	@Override
	protected UpdateInfo doInBackground(Integer... params) {
		return doCheck(params);
	}

	protected void handleResult(UpdateInfo result) {
		this.owner.updateInfo = result;

		if (this.owner.checkingDialog != null) {
			this.owner.checkingDialog.dismissDialog();
		}
		// A null result, which UpdateChecker returns on a failed request, is reported as an error
		// when offline and as no update otherwise.
		if (result == null || !result.hasUpdate()) {
			if (!NetworkUtils.isNetworkConnected(this.owner.context)) {
				this.owner.notifyUpdateError();
			} else {
				this.owner.notifyNoUpdate();
			}
			return;
		}

    UpdateCallback listener = this.owner.getListener();
		// A listener that returns true takes over, and the default dialogs are skipped.
		if (listener != null && listener.onUpdateAvailable(result)) {
			return;
		}
		if (result.isForceUpdate()) {
			// With forceUpdate set, a forced update still asks first. Without it, the download
			// starts at once.
			if (this.owner.forceUpdate) {
				this.owner.showUpdateDialog(result);
			} else {
				this.owner.startDownload(result);
			}
		} else {
			this.owner.showNewVersionDialog(result);
		}
	}

	@Override
	protected void onPostExecute(UpdateInfo result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.owner.showProgress) {
			this.owner.showCheckingDialog();
		}
	}

}
