/*
 * Lists every installed app as a row with its icon, its name and a checkbox that is ticked when
 * the app is in the hidden list. The constructor fetches the three lists once from the Controller
 * singleton. Rows are bound from those lists as they stand at that moment, and the adapter itself
 * never changes them. Each row is inflated from the shared preview layout, and its colour strip
 * takes the theme colour from the default shared preferences.
 */
package com.lx.launcher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.launcher.Controller;
import com.lx.launcher.R;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.util.ThemeSettingHelp;

import java.util.ArrayList;

public class AppVisibleAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<AppInfo> mAllAppList;
	private ArrayList<AppInfo> mGoneAppList;
	private ArrayList<AppInfo> mVisibleAppList;
	private ThemeSettingHelp mSettings;

	public AppVisibleAdapter(Context con) {
		mContext = con;
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		mSettings = new ThemeSettingHelp(share);
		setData();
	}

	// 通过单例获取所有程序、隐藏程序和可见程序的集合
	private void setData() {
		mAllAppList = Controller.getInstance().getmAppInfoList();
		mGoneAppList = Controller.getInstance().getmGoneAppList();
		mVisibleAppList = Controller.getInstance().getmVisibleAppList();
	}

	@Override
	public int getCount() {

		// A null app list counts as zero rows, so the list shows empty instead of failing.
		return mAllAppList == null ? 0 : mAllAppList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_preview_listview_item, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.preview_listview_item_icon);
			holder.name = (TextView) convertView
					.findViewById(R.id.preview_listview_item_icon_name);
			holder.choose = (CheckBox) convertView
					.findViewById(R.id.preview_listview_item_check);
			holder.choose.setVisibility(View.VISIBLE);
			// The theme colour is read only when a row is inflated, so a recycled row keeps the
			// colour it got when it was created.
			int themeColor = mSettings.getThemeColor();
			convertView.findViewById(R.id.preview_listview_item_color)
					.setBackgroundColor(themeColor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AppInfo app = mAllAppList.get(position);
		holder.icon.setBackgroundDrawable(new BitmapDrawable(app.getAppIcon()));
		holder.name.setText(app.getAppName());
		// The box is cleared first because a recycled row may still be ticked for the app it
		// showed before. Only apps that the hidden list contains, matched through its contains
		// check, are ticked again.
		holder.choose.setChecked(false);
		if (mGoneAppList.contains(app)) {
			holder.choose.setChecked(true);
		}
		return convertView;
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView name;
		public CheckBox choose;
	}

}
