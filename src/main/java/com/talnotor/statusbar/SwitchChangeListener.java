/*
 * Handles the master switch of an app row. It mirrors the new state onto the row's state and tile
 * boxes and stores the matching level.
 */
package com.talnotor.statusbar;

import com.lx.launcher.views.SeekButton;
import com.lx.launcher.setting.view.SeekButtonListener;

class SwitchChangeListener implements SeekButtonListener {

	final AppListAdapter adapter;

	SwitchChangeListener(AppListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onStateChanged(SeekButton button, boolean state) {
		ViewHolder holder = (ViewHolder) button.getTag();
		if (holder == null) {
			// With no holder there is no app to update, so the switch is put back.
			button.setState(!state);
		} else {
			holder.stateCheck.setChecked(state);
			holder.tileCheck.setChecked(state);
			if (holder.info.packageName != null) {
				MonitorAppManager.getInstance(adapter.activity).setLevel(
						holder.info.packageName, state ? 5 : 0);
			}
		}
	}

}
