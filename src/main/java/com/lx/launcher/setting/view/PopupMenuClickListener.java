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
			MessageDialog dialog = new MessageDialog(host.adapter.page.activity);
			dialog.setTitle(host.adapter.page.activity.getString(R.string.warning))
					.setMessage(host.adapter.page.activity.getString(R.string.if_delete_file))
					.setPositiveButton(host.adapter.page.activity.getString(R.string.ok), new DeleteConfirmListener2(this))
					.setNegativeButton(host.adapter.page.activity.getString(R.string.cancel), new DeleteCancelListener(this))
					.show();
			break;
		case R.id.tv_start:
			DownloadManager.getInstance(host.adapter.page.activity).restoreTask(host.task);
			host.adapter.page.downloadTasks = AppDatabase.getInstance().queryDownloadTasks(0);
			host.adapter.page.listAdapter.notifyDataSetChanged();
			break;
		}
		popup.dismiss();
	}
}
