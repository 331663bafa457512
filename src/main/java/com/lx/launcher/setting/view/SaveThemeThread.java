package com.lx.launcher.setting.view;

import android.app.ProgressDialog;
import android.graphics.Bitmap;

import com.lx.launcher.db.ThemeStorage;

class SaveThemeThread extends Thread {

	final ThemeMainView owner;
	final String themePath;
	final Bitmap preview;
	final ProgressDialog progressDialog;

	SaveThemeThread(ThemeMainView v, String path, Bitmap bm,
			ProgressDialog dlg) {
		owner = v;
		themePath = path;
		preview = bm;
		progressDialog = dlg;
	}

	@Override
	public void run() {
		// Runs on a worker thread. The result of saveTheme is shown by showSaveResult, and
		// completion is then posted to the UI handler.
		int nextIndex = new ThemeStorage().saveTheme(owner.activity, themePath,
				preview);
		ThemeStorage.showSaveResult(owner.activity, nextIndex);
		owner.handler.post(new SaveThemeDoneRunnable(this));
	}
}
