package com.lx.launcher.setting.view;

import android.app.ProgressDialog;

import com.lx.launcher.NoSearchAct;
import com.lx.launcher.db.CompletionCallback;

/**
 * Ends the theme load: the dialog closes and, when the theme loaded (status above 0), the detail
 * screen closes too so the desk shows it.
 */
class ThemeApplyCallback implements CompletionCallback {
	final ThemeDetailView2 view;
	final ProgressDialog dialog;

	ThemeApplyCallback(ThemeDetailView2 view, ProgressDialog dialog) {
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	public void onComplete(final int status) {
		view.themeAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!view.themeAct.isFinishing()) {
					dialog.dismiss();
				}
				if (status > 0) {
					NoSearchAct.themeChanged = true;
					view.themeAct.finish();
				}
			}
		});
	}
}
