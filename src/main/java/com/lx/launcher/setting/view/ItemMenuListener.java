/*
 * Builds a new popup on each long press of an app row. The popup inflates the download menu and
 * makes visible only the rows that fit the task's state. It sends every row's tap to one
 * PopupMenuClickListener, which is also given the popup.
 */
package com.lx.launcher.setting.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.download.DownloadTask;

/**
 * A long press on a top app row that has a download task opens the download menu: delete, and
 * start for a paused task (state 16), handled by PopupMenuClickListener.
 */
class ItemMenuListener implements View.OnLongClickListener {
	final TopAppListAdapter adapter;
	final DownloadTask task;

	ItemMenuListener(TopAppListAdapter adapter, DownloadTask task) {
		this.adapter = adapter;
		this.task = task;
	}

	@Override
	public boolean onLongClick(View v) {
		// The popup is black unless the activity background is black, in which case it is white.
		// Row text is set to the opposite colour.
		boolean blackPopup = adapter.owner.activity.backgroundColor != Color.BLACK;
		View menu = LayoutInflater.from(adapter.owner.activity).inflate(R.layout.list_item_popup_download, null);
		PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setOutsideTouchable(true);
		// On older Android versions, a popup with no background drawable is not dismissed by
		// outside touches.
		popup.setBackgroundDrawable(new ColorDrawable(blackPopup ? Color.BLACK : Color.WHITE));
		PopupMenuClickListener listener = new PopupMenuClickListener(this, popup);
		// For example, state 16 makes both delete and start visible. Any other state shows only
		// delete.
		for (int id : task.getState() == 16 ? new int[] { R.id.tv_delete, R.id.tv_start } : new int[] { R.id.tv_delete }) {
			TextView item = (TextView) menu.findViewById(id);
			item.setVisibility(View.VISIBLE);
			item.setTextColor(blackPopup ? Color.WHITE : Color.BLACK);
			item.setOnClickListener(listener);
		}
		popup.showAtLocation(v, Gravity.CENTER, 0, 0);
		return true;
	}
}
