/*
 * Negative-button handler of the remove-tile dialog; clicking it leaves the tile and the activity
 * unchanged.
 */
package com.lx.launcher.setting.view;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {

	final RemoveTileClickListener owner;

	CancelDialogListener(RemoveTileClickListener listener) {
		owner = listener;
	}

	@Override
	public void onClick(View v) {
	}
}
