package com.lx.launcher.setting.view;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.entity.ColorInfo;
import com.lx.launcher.setting.SettingAct;
import com.lx.launcher.setting.SettingItemAct;
import com.lx.launcher.util.ThemeSettingHelp;

/**
 * A page of the old desk's settings screen: rows of a title and the current value; a tap changes
 * the value or opens SettingItemAct, whose result (its style as result code) comes back through
 * handleActivityResult.
 */
abstract class SettingPage {

	final SettingAct activity;
	final ThemeSettingHelp settings;
	private final LinearLayout view;

	SettingPage(SettingAct activity) {
		this.activity = activity;
		settings = new ThemeSettingHelp(PreferenceManager.getDefaultSharedPreferences(activity));
		view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
	}

	public View getView() {
		return view;
	}

	/** Shows the current values. */
	public abstract void refresh();

	/** The SettingItemAct style whose picked colour this page applies, -1 for none. */
	int colorStyle = -1;

	/** True when the result was this page's: the colour picked for its style is applied. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (colorStyle < 0 || requestCode != colorStyle || resultCode != colorStyle) {
			return false;
		}
		ColorInfo picked = (ColorInfo) data.getSerializableExtra("ColorInfo");
		if (picked != null) {
			applyColor(picked.getColorValue());
		}
		return true;
	}

	void applyColor(int color) {
	}

	static void showColor(TextView value, int color) {
		value.setText(String.format("#%06X", color & 0xFFFFFF));
		value.setTextColor(color);
	}

	/** Adds a row; its value line is returned for refresh to fill. */
	TextView addRow(int title, View.OnClickListener listener) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		TextView name = new TextView(activity);
		name.setText(title);
		name.setTextSize(20);
		name.setTextColor(activity.textColor);
		TextView value = new TextView(activity);
		value.setTextColor(0xff8a8a8a);
		row.addView(name);
		row.addView(value);
		row.setOnClickListener(listener);
		view.addView(row);
		return value;
	}

	/** Opens SettingItemAct for one of its styles; the style is also the request code. */
	void openItem(int style) {
		activity.startActivityForResult(new Intent(activity, SettingItemAct.class).putExtra("style", style), style);
	}

	String onOff(boolean on) {
		return activity.getString(on ? com.lx.launcher.R.string.open : com.lx.launcher.R.string.close);
	}
}
