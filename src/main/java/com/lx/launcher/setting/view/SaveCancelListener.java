/*
 * Negative button of the theme-name dialog; its click starts no save and changes nothing.
 */
package com.lx.launcher.setting.view;

import android.view.View;

class SaveCancelListener implements View.OnClickListener {

	final SaveThemeClickListener owner;

	SaveCancelListener(SaveThemeClickListener listener) {
		owner = listener;
	}

	@Override
	public void onClick(View v) {
	}
}
