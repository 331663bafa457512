package com.lx.launcher.setting.view;

import android.view.View;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.setting.SettingAct;

/**
 * The desk's lock page: whether the old lock screen is used (the desk starts or stops its service
 * on return) and the colour of its text.
 */
public class LockSettingPage extends SettingPage {

	private final TextView lock;
	private final TextView color;

	public LockSettingPage(SettingAct act) {
		super(act);
		colorStyle = 2;
		lock = addRow(R.string.old_setting_lock, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settings.setThemeLock(settings.getThemeLock() == 1 ? 0 : 1);
				refresh();
			}
		});
		color = addRow(R.string.color_of_lock_text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openItem(2);
			}
		});
	}

	@Override
	void applyColor(int color) {
		settings.setThemeLockColor(color);
	}

	@Override
	public void refresh() {
		lock.setText(onOff(settings.getThemeLock() == 1));
		showColor(color, settings.getThemeLockColor());
	}
}
