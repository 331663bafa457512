package com.lx.launcher.setting;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.db.ThemeStorage;

/**
 * Keeps the desk as it is as a theme, with the desk's picture as its preview, before a choice
 * that changes it is applied; then closes the progress dialog and applies the choice.
 */
class ThemeSaveThread extends Thread {
	final SettingDeskItemsAct activity;
	final Bitmap preview;
	final ProgressDialog progressDialog;
	final int which;

	ThemeSaveThread(SettingDeskItemsAct activity, Bitmap preview, ProgressDialog dialog, int which) {
		this.activity = activity;
		this.preview = preview;
		this.progressDialog = dialog;
		this.which = which;
	}

	@Override
	public void run() {
		final int result = new ThemeStorage().saveTheme(activity,
				ThemeStorage.getThemeFilePath(BundleHelper.getPath()), preview);
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.dismiss();
				ThemeStorage.showSaveResult(activity, result);
				activity.saveCellCountAndFinish(which);
			}
		});
	}
}
