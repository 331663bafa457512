/*
 * Updates one bit of an app's stored level when one of its four option boxes is tapped. It then
 * keeps the row's master switch in step with the result.
 */
package com.talnotor.statusbar;

import android.view.View;
import android.widget.CheckBox;

import com.lx.launcher.R;

class CheckClickListener implements View.OnClickListener {

	final AppListAdapter adapter;

	CheckClickListener(AppListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder != null) {
			String packageName = holder.info.packageName;
			if (packageName != null) {
				MonitorAppManager manager = MonitorAppManager
						.getInstance(adapter.activity);
				int level = manager.getLevel(packageName);
				int mark = 0;
				// Each box maps to a single bit. An id not listed leaves mark at 0, and the level
				// is then saved unchanged.
				switch (view.getId()) {
				case R.id.check_state:
					mark = 4;
					break;
				case R.id.check_toast:
					mark = 2;
					break;
				case R.id.check_tile:
					mark = 1;
					break;
				case R.id.check_lock:
					mark = 8;
					break;
				}
				if (((CheckBox) view).isChecked()) {
					// Setting a bit, for example: level 1 with the toast box checked becomes 3.
					level |= mark;
				} else {
					// Only that bit is cleared: with mark 4, level 13 becomes 9.
					level &= ~mark;
				}
				manager.setLevel(packageName, level);
				// The switch turns off only when the last bit has been cleared.
				holder.toggle.setState(level != 0);
			}
		}
	}
}
