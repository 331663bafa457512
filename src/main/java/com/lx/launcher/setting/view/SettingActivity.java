package com.lx.launcher.setting.view;

import android.view.View;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.setting.SettingAct;

/**
 * The desk's app list page: the letter header over the list, the colour of the list's text, and
 * which apps the list shows; the apps and their icons can be read again.
 */
public class SettingActivity extends SettingPage {

	private final TextView header;
	private final TextView color;

	public SettingActivity(SettingAct act) {
		super(act);
		colorStyle = 3;
		header = addRow(R.string.old_setting_list_header, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				settings.setThemeAppListHeader(!settings.isShowAppListHeader());
				refresh();
			}
		});
		color = addRow(R.string.color_of_applist, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openItem(3);
			}
		});
		addRow(R.string.choose_app, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openItem(4);
			}
		});
		addRow(R.string.refresh_app_list, new RefreshClickListener(this));
	}

	@Override
	void applyColor(int color) {
		settings.setThemeAppTextColor(color);
	}

	@Override
	public void refresh() {
		header.setText(onOff(settings.isShowAppListHeader()));
		showColor(color, settings.getThemeAppTextColor());
	}
}
