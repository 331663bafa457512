/*
 * Backs the app drawer list: binds each installed app from a list supplied through setLisetData
 * into a recycled row with icon, name and an optional letter header, all coloured from the saved
 * theme. Taps launch the app's launcher activity; long presses open one shared PopupWindow whose
 * buttons add the app to a screen, uninstall it or hide it. Apps that cannot be launched are
 * dropped from the lists held by Controller. It also reports pinned-header states to AppListview
 * and forwards scroll positions to it so the floating letter header follows the list. Search mode
 * hides section headers and the hide button.
 */
package com.lx.launcher.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lx.launcher.Controller;
import com.lx.launcher.R;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.setting.CellStyleSettingAct;
import com.lx.launcher.util.ObjectIO;
import com.lx.launcher.util.Share;
import com.lx.launcher.util.ThemeSettingHelp;
import com.lx.launcher.util.ToolClass;
import com.lx.launcher.views.AppListview;

import java.util.ArrayList;

public class AppListViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AppListview.PinnedHeaderHelper,
		AbsListView.OnScrollListener {

	private boolean isSearch = false;

	private Context mContext;
	private ArrayList<AppInfo> mApplist;
	private ThemeSettingHelp mSettings;

	private Button addScreen, uninstall, goneApp;
	private PopupWindow mPopup;

	private View oneLine, twoLine;

	public AppListViewAdapter(Context con) {
		this.mContext = con;
		SharedPreferences share = PreferenceManager.getDefaultSharedPreferences(mContext);
		mSettings = new ThemeSettingHelp(share);
		initPopupWindow();
	}

	private void initPopupWindow() {
		View mainView = LayoutInflater.from(mContext).inflate(R.layout.list_item_popup, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes the popup
		// focusable.
		mPopup = new PopupWindow(mainView, -1, -2, true);
		mPopup.setOutsideTouchable(false);
		// An empty drawable gives the popup a background, which PopupWindow needs on older
		// platforms to react to outside touches and the back key.
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		addScreen = (Button) mainView.findViewById(R.id.popup_add_screen);
		uninstall = (Button) mainView.findViewById(R.id.popup_uninstall_app);
		goneApp = (Button) mainView.findViewById(R.id.popup_gone_app);
		oneLine = mainView.findViewById(R.id.popup_line_02);
		twoLine = mainView.findViewById(R.id.popup_line_01);

	}

	public void setLisetData(ArrayList<AppInfo> list) {
		mApplist = list;
	}

	public void SetIsSearch(boolean isSearch) {
		this.isSearch = isSearch;
	}

	public boolean isSearch() {
		return this.isSearch;
	}

	@Override
	public int getCount() {
		// A null list reads as empty, so the adapter can be attached before data arrives.
		return mApplist != null && mApplist.size() > 0 ? mApplist.size() : 0;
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
		// Rows are inflated once and then reused; the holder saves repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item, null);
			holder.headerLayout = (FrameLayout) convertView.findViewById(R.id.applist_item_header_layout);
			holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.applist_item_layout);
			holder.headerText = (TextView) convertView.findViewById(R.id.applist_item_header_view);
			holder.appIcon = (TextView) convertView.findViewById(R.id.applist_item_icon);
			holder.appName = (TextView) convertView.findViewById(R.id.applist_item_name); // 字体颜色根据主题壁纸做改变
			holder.iconLayout = (LinearLayout) convertView.findViewById(R.id.applist_item_icon_layout);
			convertView.setTag(holder);
		} else {
			holder = (AppListViewAdapter.ViewHolder) convertView.getTag();
		}

		// Theme settings are read on every bind, so a theme change shows up on the next refresh
		// without rebuilding the adapter.
		int themeColor = mSettings.getThemeColor();// 获取主题颜色
		int textColor = mSettings.getThemeAppTextColor();// 获取用户设置的字体颜色
		int themeWall = mSettings.getThemeWallPaper();// 获取主题壁纸

		// Black text on theme 1 or white text on theme 2 is swapped for the theme colour and
		// saved, so the next bind reads the saved colour.
		if (themeWall == 1 && textColor == Color.BLACK) { // 黑色主题
			textColor = themeColor;
			mSettings.setThemeAppTextColor(textColor);
		} else if (themeWall == 2 && textColor == Color.WHITE) {
			textColor = themeColor;
			mSettings.setThemeAppTextColor(textColor);
		}

		boolean isVisible = mSettings.isShowAppListHeader();

		holder.headerLayout.setBackgroundResource(ToolClass.getInstance().getStrokeByColor(themeColor)); // 分类标签样式
		holder.headerText.setTextColor(themeColor); // 分类字体颜色
		holder.iconLayout.setBackgroundColor(themeColor);// 图标颜色

		holder.appName.setTextColor(textColor);// App 字体颜色

		char first = (mApplist.get(position).firstChar + "").toLowerCase().charAt(0);
		holder.headerText.setText(first + "");
		holder.appIcon.setBackgroundDrawable(new BitmapDrawable(mApplist.get(position).getAppIcon()));
		holder.appName.setText(mApplist.get(position).getAppName());

		// 首字母与上一项相同时不显示标签
		if (!isSearch) {
			// A header shows only where the first character changes; e.g. "a","a","b" shows
			// headers at 0 and 2. Position 0 is compared with a space, so it gets one unless its
			// first character is a space.
			int index = position - 1;
			char previousFirst = ' ';
			if (index >= 0) {
				previousFirst = mApplist.get(index).firstChar;
			}

			if (previousFirst != mApplist.get(position).firstChar) {
				holder.headerLayout.setVisibility(View.VISIBLE);
			} else {
				holder.headerLayout.setVisibility(View.GONE);
			}
			if (!isVisible) {
				holder.headerLayout.setVisibility(View.GONE);
			}
		} else {
			holder.headerLayout.setVisibility(View.GONE);
		}

		// The listeners run later, so they capture this fixed index.
		final int pos = position;// 这里一定要把 position 赋给局部变量
		holder.itemLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Launches the app's launcher activity in a new task, resetting that task if
					// needed, then applies the custom transition.
					AppInfo app = mApplist.get(pos);
					ComponentName cn = new ComponentName(app.getPackageName(), app.getActName());
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(cn);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.act_in, R.anim.act_out);
				} catch (ActivityNotFoundException e) {
					// 如果找不到 APP,则删除
					ArrayList<AppInfo> allApp = Controller.getInstance().getmAppInfoList();
					ArrayList<AppInfo> visibleApp = Controller.getInstance().getmVisibleAppList();
					AppInfo app = mApplist.get(pos);
					allApp.remove(app);
					visibleApp.remove(app);
					notifyDataSetChanged();
				}
			}
		});

		holder.itemLayout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showPopupWindow(v, pos);
				return true;
			}
		});

		// An empty listener makes the header clickable, so taps on it are consumed and do not act
		// on the item.
		holder.headerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		return convertView;
	}

	/**
	 * 显示 PopupWindow ,点击 GONE按扭 需要传入当前位置
	 * 
	 * @param v
	 * @param position
	 */
	protected void showPopupWindow(View v, int position) {
		// One popup is reused for every app, so its colours, button visibility and listeners are
		// all reset on each show.
		int themeColor = mSettings.getThemeColor();
		mPopup.getContentView().setBackgroundResource(ToolClass.getInstance().getStrokeByColor(themeColor));

		oneLine.setBackgroundColor(themeColor);
		twoLine.setBackgroundColor(themeColor);

		int wallpaper = mSettings.getThemeWallPaper();
		if (wallpaper == 1) { // 黑色
			addScreen.setBackgroundColor(Color.BLACK);
			addScreen.setTextColor(Color.WHITE);
			uninstall.setBackgroundColor(Color.BLACK);
			uninstall.setTextColor(Color.WHITE);
			goneApp.setBackgroundColor(Color.BLACK);
			goneApp.setTextColor(Color.WHITE);
		} else {
			addScreen.setBackgroundColor(Color.WHITE);
			addScreen.setTextColor(Color.BLACK);
			uninstall.setBackgroundColor(Color.WHITE);
			uninstall.setTextColor(Color.BLACK);
			goneApp.setBackgroundColor(Color.WHITE);
			goneApp.setTextColor(Color.BLACK);
		}

		final AppInfo app = mApplist.get(position);

		if (app.isSystem()) { // 如果是系统 App 就不能删除
			uninstall.setVisibility(View.GONE);
			oneLine.setVisibility(View.GONE);
		} else {
			uninstall.setVisibility(View.VISIBLE);
			oneLine.setVisibility(View.VISIBLE);
		}

		if (isSearch) { // 从 搜索中 长按的时候不用显示
			goneApp.setVisibility(View.GONE);
		} else {
			goneApp.setVisibility(View.VISIBLE);
		}

		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		// Below mid-screen the popup is pinned by its bottom at the row's top edge; e.g. screen
		// 1920 and row top 1200 gives a 720 px offset from the bottom. Otherwise it opens just
		// under the row.
		if (xy[1] > Share.screenHeight / 2) {
			mPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0, Share.screenHeight - xy[1]);
		} else {
			mPopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0, xy[1] + v.getHeight());
		}

		addScreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CellStyleSettingAct.class);
				// The app is passed in the intent, so AppInfo must be serialisable or parcelable.
				intent.putExtra("AppInfo", app);
				mContext.startActivity(intent);
				mPopup.dismiss();
			}
		});

		uninstall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", app.getPackageName(), null));
				mContext.startActivity(intent);
				mPopup.dismiss();
			}
		});

		goneApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<AppInfo> goneList = Controller.getInstance().getmGoneAppList();
				// Moves the app from the shown list to Controller's hidden list and saves both
				// lists.
				mApplist.remove(app);
				goneList.add(app);
				notifyDataSetChanged();
				mPopup.dismiss();
				ObjectIO.saveObject(mApplist, Share.VISIBLE_APP);
				ObjectIO.saveObject(goneList, Share.GONE_APP);
			}
		});

	}

	public class ViewHolder {
		public FrameLayout headerLayout; // 分类
		public LinearLayout itemLayout; // 包括头部文字...
		public TextView headerText; // 头部的文字
		public TextView appIcon; // 载入图标
		public LinearLayout iconLayout;
		public TextView appName; // 应用名
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Same launch path as the row click, but failures drop the app only from the adapter list
		// and Controller's full list, and also cover SecurityException.
		try {
			AppInfo app = mApplist.get(position);
			ComponentName cn = new ComponentName(app.getPackageName(), app.getActName());
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(cn);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// 如果找不到 APP,则删除
			AppInfo app = mApplist.get(position);
			mApplist.remove(app);
			Controller.getInstance().getmAppInfoList().remove(app); // Remove
																	// 后就不用管了
		} catch (SecurityException e) {
			AppInfo app = mApplist.get(position);
			mApplist.remove(app);
			Controller.getInstance().getmAppInfoList().remove(app); // Remove
																	// 后就不用管了
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		if (position < 0) {
			return 0;
		}

		if (mApplist.size() <= position) {
			return -1;
		}

		char first = (mApplist.get(position).firstChar + "").toLowerCase().charAt(0);

		if (position < mApplist.size() - 1) {
			char next = (mApplist.get(position + 1).firstChar + "").toLowerCase().charAt(0);
			if (first != next) {
				return 2;
			}
		}
		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView title = (TextView) header.findViewById(R.id.applist_header_view);
		// The pinned header shows the lowercase first character of the item at the given position.
		char first = (mApplist.get(position).firstChar + "").toLowerCase().charAt(0);
		title.setText(first + "");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Each scroll passes the first visible position to the list view so it can place the
		// pinned header.
		if (view instanceof AppListview) {
			((AppListview) view).configureHeaderView(firstVisibleItem);
		}
	}

	public PopupWindow getmPopup() {
		return mPopup;
	}

}
