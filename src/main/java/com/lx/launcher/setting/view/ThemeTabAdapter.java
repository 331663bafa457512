package com.lx.launcher.setting.view;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A tab of the theme home page: one row per entry, its name and, for a server category, the
 * number of themes in it.
 */
class ThemeTabAdapter extends BaseAdapter {
	final ThemeMainPage page;
	final ArrayList<ThemeClass> classes;

	ThemeTabAdapter(ThemeMainPage page, ArrayList<ThemeClass> classes) {
		this.page = page;
		this.classes = classes;
	}

	@Override
	public int getCount() {
		return classes == null ? 0 : classes.size();
	}

	@Override
	public ThemeClass getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = (TextView) convertView;
		if (text == null) {
			text = new TextView(page.activity);
			text.setTextColor(page.activity.textColor);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		ThemeClass item = getItem(position);
		text.setText(item.count > 0 ? item.className + " (" + item.count + ")" : item.className);
		return text;
	}
}
