/*
 * Turns a long press on a child row into the activity's task action menu (group 0) or file menu
 * (group 1), passing the child index.
 */
package com.app.download;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

class DownloadItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final DownloadManagerAct activity;

	DownloadItemLongClickListener(DownloadManagerAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,
			int position, long id) {

		// Flat positions count group headers; a header unpacks to child -1 and opens no menu.
		long packPos = activity.listView.getExpandableListPosition(position);
		int group = ExpandableListView.getPackedPositionGroup(packPos);
		int child = ExpandableListView.getPackedPositionChild(packPos);
		if (child != -1) {
			if (group == 0) // 下载中列表
			{
				activity.showTaskActionMenu(child);
			}
			if (group == 1) // 已下载列表
			{
				activity.showTaskFileMenu(child);
			}
		}
		return false;
	}
}
