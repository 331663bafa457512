/*
 * Handles the long-press menu of an app row that is tied to a download task. Delete asks for
 * confirmation through a MessageDialog whose buttons are DeleteConfirmListener2 and
 * DeleteCancelListener, while start resumes the task at once.
 */
package com.lx.launcher.setting.view;

import android.view.View;
import android.widget.PopupWindow;

import com.lx.launcher.R;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.view.MessageDialog;

class PopupMenuClickListener implements View.OnClickListener {
	final ItemMenuListener host;
	final PopupWindow popup;

	PopupMenuClickListener(ItemMenuListener host, PopupWindow popup) {
		this.host = host;
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_delete:
			MessageDialog dialog = new MessageDialog(host.adapter.owner.activity);
			dialog.setTitle(host.adapter.owner.activity.getString(R.string.warning))
					.setMessage(host.adapter.owner.activity.getString(R.string.if_delete_file))
					.setPositiveButton(host.adapter.owner.activity.getString(R.string.ok), new DeleteConfirmListener2(this))
					.setNegativeButton(host.adapter.owner.activity.getString(R.string.cancel), new DeleteCancelListener(this))
					.show();
			break;
		case R.id.tv_start:
			DownloadManager.getInstance(host.adapter.owner.activity).restoreTask(host.task);
			// Reloading from the database after the restore lets the row's state label be
			// recomputed when it is redrawn.
			host.adapter.owner.downloadTasks = AppDatabase.getInstance().queryDownloadTasks(0);
			host.adapter.owner.listAdapter.notifyDataSetChanged();
			break;
		}
		// Runs after each click, including ids that neither case handles, so the menu closes
		// whatever was tapped.
		popup.dismiss();
	}
}
