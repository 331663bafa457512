/*
 * Fills a list with the apps a tile can be bound to. Each row is an icon and a name, with an
 * optional check box. A row is built once, and only its icon and name are filled again when it is
 * reused. setListData swaps in a new list and redraws.
 */
package com.lx.launcher.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.util.ThemeSettingHelp;

import java.util.ArrayList;

/**
 * The apps a tile can be bound to, one row each with icon and name, in the text colour of the
 * desk's theme; with checkable set each row also has a check box.
 */
public class ChooseAppAdapter extends BaseAdapter {

	private final Context mContext;
	private final boolean mCheckable;
	private ArrayList<AppInfo> mList = new ArrayList<AppInfo>();

	public ChooseAppAdapter(Context context) {
		this(context, false);
	}

	public ChooseAppAdapter(Context context, boolean checkable) {
		mContext = context;
		mCheckable = checkable;
	}

	public void setListData(ArrayList<AppInfo> list) {
		// A null list becomes empty, so getCount and getView never meet null. The given list is
		// kept by reference, not copied.
		mList = list == null ? new ArrayList<AppInfo>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is taken to be one this adapter built, so its children sit at fixed
		// places: 0 is the icon, 1 the name, 2 the check box when checkable.
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(mContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			// The icon's side is 48 dp in pixels, e.g. 96 at density 2.0, and the name's padding
			// on each side is a quarter of it (24).
			int size = (int) (48 * mContext.getResources().getDisplayMetrics().density);
			row.addView(new ImageView(mContext), new LinearLayout.LayoutParams(size, size));
			TextView name = new TextView(mContext);
			name.setTextSize(20);
			name.setPadding(size / 4, size / 4, size / 4, size / 4);
			// The theme colour is read only when a row is created, so reused rows keep the colour
			// they were made with.
			name.setTextColor(new ThemeSettingHelp(android.preference.PreferenceManager
					.getDefaultSharedPreferences(mContext)).getThemeAppTextColor());
			row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			if (mCheckable) {
				CheckBox check = new CheckBox(mContext);
				// The check box is neither focusable nor clickable, so row taps still reach the
				// list.
				check.setFocusable(false);
				check.setClickable(false);
				row.addView(check);
			}
		}
		AppInfo app = mList.get(position);
		((ImageView) row.getChildAt(0)).setImageBitmap(app.getAppIcon());
		((TextView) row.getChildAt(1)).setText(app.getAppName());
		return row;
	}
}
