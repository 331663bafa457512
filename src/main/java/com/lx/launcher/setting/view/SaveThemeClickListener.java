/*
 * Shows an editable dialog that asks for a theme name.
 */
package com.lx.launcher.setting.view;

import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.view.MessageDialog;

class SaveThemeClickListener implements View.OnClickListener {

	final ThemeMainView owner;

	SaveThemeClickListener(ThemeMainView mainView) {
		owner = mainView;
	}

	@Override
	public void onClick(View v) {
		final MessageDialog dlg = new MessageDialog(owner.activity);
		// The same dialog is handed to the Save listener so it can read the typed name on click;
		// the save itself then runs through ThemeMainView.saveTheme.
		dlg.setMessage(owner.activity.getString(R.string.theme_name))
				.setEditable(true).setPositiveButton(
						owner.activity.getString(R.string.save),
						new SaveNameConfirmListener(this, dlg))
				.setNegativeButton(owner.activity.getString(R.string.cancel),
						new SaveCancelListener(this));
		dlg.show();
	}
}
