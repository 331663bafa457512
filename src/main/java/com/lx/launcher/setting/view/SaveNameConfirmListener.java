/*
 * Saves the desk as a theme, named by the dialog's input text.
 */
package com.lx.launcher.setting.view;

import android.text.TextUtils;
import android.view.View;

import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.db.ThemeStorage;
import com.lx.launcher.view.MessageDialog;

import java.io.File;

class SaveNameConfirmListener implements View.OnClickListener {

	final SaveThemeClickListener owner;
	final MessageDialog dialog;

	SaveNameConfirmListener(SaveThemeClickListener listener, MessageDialog dlg) {
		owner = listener;
		dialog = dlg;
	}

	@Override
	public void onClick(View v) {
		String name = dialog.getInputText();
		// An empty or null name saves nothing.
		if (!TextUtils.isEmpty(name)) {
			String path = ThemeStorage.getThemeFilePath(name);
			File f = new File(path);
			// avoid overwriting an existing theme with the same name
			if (f.exists()) {
				// If a file already exists under that name, the helper's suffix is added to the
				// name, and that second path goes to ThemeMainView.saveTheme.
				path = ThemeStorage.getThemeFilePath(name
						+ BundleHelper.getSuffix());
			}
			owner.owner.saveTheme(path);
		}
	}
}
