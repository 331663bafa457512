package com.lx.launcher.setting.view;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.db.ThemeStorage;

class SaveThemeThread extends Thread {

	final ThemeMainView owner;
	final String themePath;
	final Bitmap preview;
	final ProgressDialog progressDialog;
	final ThemeDetailView2 detail;

	SaveThemeThread(ThemeMainView mainView, String path, Bitmap bm,
			ProgressDialog dlg) {
		detail = null;
		owner = mainView;
		themePath = path;
		preview = bm;
		progressDialog = dlg;
	}

	/** Saves the current desk as a theme, then applies the detail screen's theme. */
	SaveThemeThread(ThemeDetailView2 detailView, Bitmap bm, ProgressDialog dlg) {
		detail = detailView;
		owner = null;
		themePath = ThemeStorage.getThemeFilePath(BundleHelper.getPath());
		preview = bm;
		progressDialog = dlg;
	}

	@Override
	public void run() {
		if (detail != null) {
			detail.themeStorage.saveTheme(detail.themeAct, themePath, preview);
			detail.handler.post(new Runnable() {
				@Override
				public void run() {
					detail.applyTheme(progressDialog);
				}
			});
			return;
		}
		// Runs on a worker thread. The result of saveTheme is shown by showSaveResult, and
		// completion is then posted to the UI handler.
		int result = new ThemeStorage().saveTheme(owner.activity, themePath,
				preview);
		ThemeStorage.showSaveResult(owner.activity, result);
		owner.handler.post(new SaveThemeDoneRunnable(this));
	}
}
