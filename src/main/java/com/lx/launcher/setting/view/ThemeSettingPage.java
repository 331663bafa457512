/*
 * Builds the theme settings page as four rows whose click handlers write the choice into settings
 * and then call refresh. Refresh reads the stored values back into the row texts. The colour row
 * picks from a dialog list, the background row cycles through three values, the status bar row
 * toggles, and the last row opens another item.
 */
package com.lx.launcher.setting.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.adapter.ChooseColorAdapter;
import com.lx.launcher.entity.ColorInfo;
import com.lx.launcher.setting.SettingAct;
import com.lx.launcher.util.ToolClass;

import java.util.ArrayList;

/**
 * The desk's theme page: the theme colour of the tiles, the background (wallpaper, black or
 * white), the status bar, and a saved theme to go back to.
 */
public class ThemeSettingPage extends SettingPage {

	private final TextView color;
	private final TextView background;
	private final TextView statusBar;

	public ThemeSettingPage(SettingAct act) {
		super(act);
		color = addRow(R.string.theme_color, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ArrayList<ColorInfo> colors = ToolClass.getInstance().getAllColors(activity);
				new AlertDialog.Builder(activity).setTitle(R.string.theme_color)
						.setAdapter(new ChooseColorAdapter(activity, colors), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								settings.setThemeColor(colors.get(which).getColorValue());
								refresh();
							}
						}).show();
			}
		});
		background = addRow(R.string.old_setting_background, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles the stored value 0, 1, 2, 0. Refresh uses it as the index into the
				// backgrounds array, so it must stay in 0 to 2.
				settings.setThemeWallPaper((settings.getThemeWallPaper() + 1) % 3);
				refresh();
			}
		});
		statusBar = addRow(R.string.is_show_statusbar, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A stored 1 becomes 0 and any other value becomes 1; refresh shows a stored 1 as
				// off.
				settings.setThemeStatusBar(settings.getThemeStatusBar() == 1 ? 0 : 1);
				refresh();
			}
		});
		addRow(R.string.choose_historical_theme, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openItem(5);
			}
		});
	}

	@Override
	public void refresh() {
		showColor(color, settings.getThemeColor());
		background.setText(activity.getResources().getStringArray(R.array.old_setting_backgrounds)[settings.getThemeWallPaper()]);
		statusBar.setText(onOff(settings.getThemeStatusBar() != 1));
	}
}
