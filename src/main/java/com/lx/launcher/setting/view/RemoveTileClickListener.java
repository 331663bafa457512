/*
 * Asks for confirmation before removing the edited tile.
 */
package com.lx.launcher.setting.view;

import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.view.MessageDialog;

class RemoveTileClickListener implements View.OnClickListener {

	final CellEditView host;

	RemoveTileClickListener(CellEditView editView) {
		host = editView;
	}

	@Override
	public void onClick(View v) {
		// Each click builds a new warning dialog. OK goes to DeleteConfirmListener, which finishes
		// with the delete flag; the Cancel listener does nothing on click.
		MessageDialog dialog = new MessageDialog(host.activity);
		dialog.setTitle(host.activity.getString(R.string.warning))
				.setMessage(
						host.activity
								.getString(R.string.warning_msg_remove_tile))
				.setPositiveButton(host.activity.getString(R.string.ok),
						new DeleteConfirmListener(this))
				.setNegativeButton(host.activity.getString(R.string.cancel),
						new CancelDialogListener(this)).show();
	}
}
