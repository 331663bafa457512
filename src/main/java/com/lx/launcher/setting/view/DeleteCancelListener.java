/*
 * Click handler for the cancel button of the delete confirmation dialog; its onClick takes no
 * action of its own.
 */
package com.lx.launcher.setting.view;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {
	final PopupMenuClickListener menu;

	DeleteCancelListener(PopupMenuClickListener menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
	}
}
