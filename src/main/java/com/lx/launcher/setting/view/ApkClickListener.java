/*
 * Opens the current theme's apk address with a view intent, leaving the download to whatever app
 * handles that address.
 */
package com.lx.launcher.setting.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the theme's apk address, for the browser to download. */
class ApkClickListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	ApkClickListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// With no activity able to handle the intent, the exception is caught and the tap does
		// nothing.
		try {
			view.themeAct.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(view.themeAct.theme.apkUrl)));
		} catch (ActivityNotFoundException e) {
		}
	}
}
