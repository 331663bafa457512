/*
 * Keeps at most one row's option panel open at a time. Tapping a new row hides the previous panel
 * and shows the new one, and tapping the open row again hides it.
 */
package com.talnotor.statusbar;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {

	final StatusBarListen activity;

	ListItemClickListener(StatusBarListen activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ViewHolder holder = (ViewHolder) view.getTag();
		// Rows without a holder tag are ignored.
		if (holder != null)
			if (activity.expandedView != holder.container) {
				if (activity.expandedView != null)
					activity.expandedView.setVisibility(View.GONE);
				activity.expandedView = holder.container;
				activity.expandedView.setVisibility(View.VISIBLE);
			} else {
				activity.expandedView.setVisibility(View.GONE);
				activity.expandedView = null;
			}
	}
}
