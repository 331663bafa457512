/*
 * Backs a grid of local themes read from view.themeStore. The list is empty until reloadData
 * replaces it. Each getView call builds a whole cell: a thumbnail sized by the view's column
 * dimensions, the theme's name, and a click handler that opens the detail screen.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.AnallApp;
import com.lx.launcher.db.LaunchTarget;
import com.lx.launcher.db.ThemeStorage;
import com.lx.launcher.setting.ThemeDetailAct;
import com.lx.launcher.setting.ThemeMainAct;

import java.util.ArrayList;

/**
 * The themes on this phone (saved theme files and installed theme apps), each its thumbnail and
 * name; a tap opens its detail.
 */
class ThemeGridAdapter extends BaseAdapter {
	final ThemeMainView view;
	final ThemeMainAct activity;
	/**
	 * Starts empty, so getCount returns 0 until reloadData runs. reloadData swaps in a new list
	 * rather than filling this one.
	 */
	ArrayList<LaunchTarget> themes = new ArrayList<LaunchTarget>();

	ThemeGridAdapter(ThemeMainView view, ThemeMainAct activity) {
		this.view = view;
		this.activity = activity;
	}

	/** Reads the list of local themes again. */
	void reloadData() {
		// The grid does not redraw on its own; the adapter's notifyDataSetChanged must follow for
		// the new list to show.
		themes = view.themeStore.getThemeList(activity);
	}

	@Override
	public int getCount() {
		return themes.size();
	}

	@Override
	public LaunchTarget getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id can point to a different theme after a reload
		// changes the order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// theme is final so that the click listener below can capture it.
		final LaunchTarget theme = getItem(position);
		// convertView is ignored, so every call, including each one during scrolling, builds a new
		// cell and loads its thumbnail again.
		LinearLayout item = new LinearLayout(activity);
		item.setOrientation(LinearLayout.VERTICAL);
		item.setGravity(Gravity.CENTER_HORIZONTAL);
		ImageView thumb = new ImageView(activity);
		thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		thumb.setBackgroundColor(activity.getItemBgColor());
		// The bitmap is loaded synchronously on the thread that calls getView, before the cell is
		// returned.
		thumb.setImageBitmap(ThemeStorage.loadThemeBitmap(activity, theme, 0, true));
		item.addView(thumb, new LinearLayout.LayoutParams(view.columnWidth, view.columnHeight));
		TextView name = new TextView(activity);
		name.setTextColor(activity.textColor);
		name.setSingleLine();
		name.setText(theme.name);
		item.addView(name);
		// AbsListView.LayoutParams are used because the cell's parent is the grid itself.
		item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen takes a local theme through the app's shared parameter.
				AnallApp.getInstance().setParam(theme);
				activity.startActivity(new Intent(activity, ThemeDetailAct.class));
			}
		});
		return item;
	}
}
