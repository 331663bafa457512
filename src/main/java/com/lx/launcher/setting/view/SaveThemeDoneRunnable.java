/*
 * Finishes a theme save on the UI handler.
 */
package com.lx.launcher.setting.view;

class SaveThemeDoneRunnable implements Runnable {

	final SaveThemeThread task;

	SaveThemeDoneRunnable(SaveThemeThread thread) {
		task = thread;
	}

	@Override
	public void run() {
		// Dismisses the progress dialog only while the activity is alive; the grid reload always
		// runs.
		if (task.owner.activity != null && !task.owner.activity.isFinishing()) {
			task.progressDialog.dismiss();
		}
		task.owner.adapter.reloadData();
	}
}
