/*
 * Confirms tile removal from the remove-tile dialog.
 */
package com.lx.launcher.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {

	final RemoveTileClickListener owner;

	DeleteConfirmListener(RemoveTileClickListener listener) {
		owner = listener;
	}

	@Override
	public void onClick(View v) {
		// Reuses the activity's launching intent, adds the item's fields and delete flag 1, and
		// returns it as RESULT_OK.
		Intent intent = owner.host.activity.getIntent();
		owner.host.item.fillIntent(intent);
		intent.putExtra("cell_delete_or_not", 1);
		owner.host.activity.setResult(Activity.RESULT_OK, intent);
		owner.host.activity.finish();
	}
}
