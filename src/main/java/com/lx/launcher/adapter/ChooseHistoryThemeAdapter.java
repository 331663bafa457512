/*
 * Lists saved theme files, each with delete and choose buttons, or shows a single help row when
 * there are none. The constructor scans Share.HISTORY_SAVE_PATH once for names ending in ".dat",
 * so files added later appear only in a newly built adapter. getCount sets the isEmpty flag that
 * getView reads, so getCount must run before rows are bound. Choosing a row passes the file name
 * without its extension to the MyCallback. Deleting removes the file from disk and from the list,
 * then refreshes.
 */
package com.lx.launcher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.util.MyCallback;
import com.lx.launcher.util.Share;
import com.lx.launcher.util.ThemeSettingHelp;
import com.lx.launcher.util.ToolClass;

import java.io.File;
import java.util.ArrayList;

public class ChooseHistoryThemeAdapter extends BaseAdapter {
	private boolean isEmpty = false;
	private Context mContext;
	private ArrayList<File> fileList;
	private MyCallback back;
	private ThemeSettingHelp mSettings;

	public ChooseHistoryThemeAdapter(Context con, MyCallback back) {
		mContext = con;
		this.back = back;
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		mSettings = new ThemeSettingHelp(share);
		fileList = new ArrayList<File>();
		File file = new File(Share.HISTORY_SAVE_PATH);
		File[] historyFiles = file.listFiles();
		// 目录不存在时 listFiles 返回 null
		if (historyFiles != null) {
			for (File history : historyFiles) {
				if (history.getName().endsWith(".dat")) {
					fileList.add(history);
				}
			}
		}
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so the help text can show. isEmpty records for
		// getView which case applies.
		if (fileList == null || fileList.size() == 0) {
			isEmpty = true;
			return 1;
		}
		isEmpty = false;
		return fileList.size();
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
			holder.color = (FrameLayout) convertView
					.findViewById(R.id.preview_listview_item_color);
			// The colour swatch is hidden on every row, since history entries carry no colour.
			holder.color.setVisibility(View.GONE);
			holder.tv = (TextView) convertView
					.findViewById(R.id.preview_listview_item_icon_name);
			holder.btnDel = (Button) convertView
					.findViewById(R.id.preview_listview_item_del);
			holder.btnChoose = (Button) convertView
					.findViewById(R.id.preview_listview_item_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both buttons are made visible again on each bind, because a recycled view may come from
		// the help row, where they were hidden.
		holder.btnDel.setVisibility(View.VISIBLE);
		holder.btnChoose.setVisibility(View.VISIBLE);
		int themeBg = mSettings.getThemeWallPaper();
		int themeColor = mSettings.getThemeColor();
		if (isEmpty) {
			holder.tv.setText(mContext.getResources().getString(
					R.string.historical_help));
			// A wallpaper value of 1 gives white text; any other value gives black.
			if (themeBg == 1) {
				holder.tv.setTextColor(Color.WHITE);
			} else {
				holder.tv.setTextColor(Color.BLACK);
			}
			holder.tv.setSelected(true);
			holder.btnDel.setVisibility(View.GONE);
			holder.btnChoose.setVisibility(View.GONE);
		} else {
			final File history = fileList.get(position);
			// Strips the last four characters, the ".dat" suffix the constructor filtered on; for
			// example "blue.dat" becomes "blue".
			final String name = history.getName().substring(0,
					history.getName().length() - 4);
			holder.tv.setText(name);
			holder.btnDel.setBackgroundResource(ToolClass.getInstance()
					.getStrokeByColor(themeColor));
			holder.btnChoose.setBackgroundResource(ToolClass.getInstance()
					.getStrokeByColor(themeColor));
			if (themeBg == 1) {
				holder.btnDel.setTextColor(Color.WHITE);
				holder.btnChoose.setTextColor(Color.WHITE);
			} else {
				holder.btnDel.setTextColor(Color.BLACK);
				holder.btnChoose.setTextColor(Color.BLACK);
			}
			holder.btnDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The file is removed from fileList before the refresh, so the next getCount
					// sees the shorter list. When the last file goes, the adapter switches to the
					// help row.
					fileList.remove(history);
					history.delete();
					notifyDataSetChanged();
				}
			});
			holder.btnChoose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					back.callback(name);
				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		public FrameLayout color;
		public TextView tv;
		public Button btnDel;
		public Button btnChoose;
	}

}
