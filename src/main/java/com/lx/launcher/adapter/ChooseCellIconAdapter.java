/*
 * Supplies rows for picking a tile image from bundled assets. In mode 1 the names come from the
 * "pic" asset folder, with an extra first row for the app's own icon; any other mode reads the
 * "background" folder. The constructor builds the name array once. getView turns each name back
 * into an asset path with the same mode test and decodes the image every time a row is bound.
 * getPaths returns that array, including the label at index 0 in mode 1.
 */
package com.lx.launcher.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.util.ThemeSettingHelp;

import java.io.IOException;
import java.io.InputStream;

public class ChooseCellIconAdapter extends BaseAdapter {
	private Context mContext;
	/** 应用本身的信息（提供ICON） */
	private AppInfo mApp;
	/**
	 * 指定adapter工作的模式 1代表更换图标模式 其他值代表获取背景方式
	 */
	private int mType;
	private String[] paths;
	private ThemeSettingHelp mSettings;

	public ChooseCellIconAdapter(Context context, int type, AppInfo app) {
		mContext = context;
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		mSettings = new ThemeSettingHelp(share);
		mType = type;
		mApp = app;
		// In mode 1 position 0 is reserved, so every asset name sits one index higher than in the
		// raw listing.
		if (type == 1) {
			try {
				paths = mContext.getResources().getAssets().list("pic");
				// Shifts the names up one slot so index 0 holds the label for the app's own icon.
				// For example, 3 files in "pic" give 4 entries, with entries[1..3] = paths[0..2].
				String[] entries = new String[paths.length + 1];
				entries[0] = mContext.getResources().getString(R.string.app_icon);
				for (int i = 1; i < entries.length; i++) {

					entries[i] = paths[i - 1];
				}
				paths = entries;
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			try {
				paths = mContext.getResources().getAssets().list("background");// 获取所有背景图片名称
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public int getCount() {

		// The row count is the length of the name array, which includes the extra label row in
		// mode 1.
		return paths.length;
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
			holder.img = (ImageView) convertView
					.findViewById(R.id.preview_listview_item_icon);
			holder.tv = (TextView) convertView
					.findViewById(R.id.preview_listview_item_icon_name);
			int themeColor = mSettings.getThemeColor();
			convertView.findViewById(R.id.preview_listview_item_color)
					.setBackgroundColor(themeColor);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Position 0 in mode 1 shows the app's current icon. With no app, or an app with no icon
		// bitmap, it falls back to a solid opaque colour.
		if (position == 0 && mType == 1) {

			Drawable img;
			if (mApp != null && mApp.getAppIcon() != null) {
				img = new BitmapDrawable(mApp.getAppIcon());
			} else {
				img = new ColorDrawable(0xff31b2e7);
			}
			holder.img.setBackgroundDrawable(img);
			// In this branch paths[0] holds the localised label, not a file name.
			holder.tv.setText(paths[position]);
		} else {
			try {
				String path;
				if (mType == 1) {
					// 是更换图标的方式 从pic文件下拿
					path = "pic/" + paths[position];
				} else {
					// 是更换背景方式 从background文件拿
					path = "background/" + paths[position];
				}

				// The stream is closed in the finally block even when decoding throws. On an
				// IOException the row keeps whatever image and text it showed before.
				InputStream in = mContext.getResources().getAssets().open(path);
				Bitmap bit;
				try {
					bit = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				holder.img.setBackgroundDrawable(new BitmapDrawable(bit));
				holder.tv.setText(paths[position]);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView img;
		public TextView tv;
	}

	public String[] getPaths() {
		return paths;
	}

	public void setPaths(String[] paths) {
		this.paths = paths;
	}

}
