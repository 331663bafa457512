/*
 * Binds an app grid in which tapping a cell launches that app and long-pressing opens a popup
 * menu. The menu can add the app to the screen as a tile, uninstall it, or hide it. setData
 * supplies the list, while the popup and its buttons are inflated once in the constructor and
 * reused for every cell. Hiding an app moves it from this adapter's list to the Controller's
 * hidden list and writes both lists through ObjectIO. A failed launch drops the app from the
 * Controller's full and visible lists.
 */
package com.lx.launcher.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;

public class GridViewAdapter extends BaseAdapter {
	private Activity mContext;
	private ThemeSettingHelp mSettings;
	private ArrayList<AppInfo> appList;
	private PopupWindow mPopup;
	private View oneLine;
	private View twoLine;
	private Button addScreen;
	private Button uninstall;
	private Button goneApp;

	public GridViewAdapter(Activity act) {
		mContext = act;
		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		mSettings = new ThemeSettingHelp(share);
		initPopupWindow();
	}

	private void initPopupWindow() {
		View mainView = LayoutInflater.from(mContext).inflate(
				R.layout.list_item_popup, null);
		// The popup is created once and shared by every cell; showPopupWindow restyles it and
		// rebinds its buttons each time it opens.
		mPopup = new PopupWindow(mainView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		mPopup.setOutsideTouchable(false);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		addScreen = (Button) mainView.findViewById(R.id.popup_add_screen);
		uninstall = (Button) mainView.findViewById(R.id.popup_uninstall_app);
		goneApp = (Button) mainView.findViewById(R.id.popup_gone_app);
		oneLine = mainView.findViewById(R.id.popup_line_02);
		twoLine = mainView.findViewById(R.id.popup_line_01);
	}

	public void setData(ArrayList<AppInfo> appList) {
		this.appList = appList;
		// Replacing the list redraws the grid at once; a null list yields zero cells.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appList == null ? 0 : appList.size();
	}

	@Override
	public Object getItem(int position) {
		return appList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.gridview_item, null);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.manager_app_icon);
			holder.mTitle = (TextView) convertView
					.findViewById(R.id.manager_app_name);
			// Title styling is applied only on inflate. setSelected(true) lets long names scroll
			// as a marquee where the layout enables it.
			holder.mTitle.setTextColor(Color.BLACK);
			holder.mTitle.setSelected(true);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mImage.setBackgroundDrawable(new BitmapDrawable(appList.get(
				position).getAppIcon()));
		holder.mTitle.setText(appList.get(position).getAppName());
		// Listeners are attached on every bind because views are recycled. pos captures this
		// binding's position so the handlers act on the right app.
		final int pos = position;
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					AppInfo app = appList.get(pos);
					ComponentName cn = new ComponentName(
							app.getPackageName(), app.getActName());
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(cn);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(intent);
					mContext.overridePendingTransition(R.anim.act_in,
							R.anim.act_out);
				} catch (ActivityNotFoundException e) {
					// A component that can't be started is treated as gone: it is removed from the
					// Controller's all-apps and visible lists and the grid is refreshed. appList
					// changes only if it is one of those same list objects.
					ArrayList<AppInfo> allApp = Controller.getInstance().getmAppInfoList();
  					ArrayList<AppInfo> visibleApp =  Controller.getInstance().getmVisibleAppList();
  					AppInfo app = appList.get(pos);
  					allApp.remove(app);
  					visibleApp.remove(app);
  					notifyDataSetChanged();
				}
			}
		});
		convertView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				showPopupWindow(v, pos);
				return true;
			}
		});
		return convertView;
	}

	protected void showPopupWindow(View v, int pos) {
		int themeColor = mSettings.getThemeColor();
		mPopup.getContentView().setBackgroundResource(
				ToolClass.getInstance().getStrokeByColor(themeColor));
		oneLine.setBackgroundColor(themeColor);
		twoLine.setBackgroundColor(themeColor);
		// A wallpaper value of 1 gives black buttons with white text; any other value gives the
		// reverse.
		int wallpaper = mSettings.getThemeWallPaper();
		if (wallpaper == 1) {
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
		final AppInfo app = appList.get(pos);
		// System apps hide the uninstall button and the divider line next to it.
		if (app.isSystem()) {
			uninstall.setVisibility(View.GONE);
			oneLine.setVisibility(View.GONE);
		} else {
			uninstall.setVisibility(View.VISIBLE);
			oneLine.setVisibility(View.VISIBLE);
		}
		int[] xy = new int[2];
		v.getLocationOnScreen(xy);
		// Places the popup on the side of the cell with more room. With screenHeight 1000 and a
		// cell top at 700, it anchors to the bottom with offset 300, so its lower edge meets the
		// cell's top. With a cell top at 200 and height 100, it anchors to the top at 300, just
		// under the cell.
		if (xy[1] > Share.screenHeight / 2) {
			mPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0,
					Share.screenHeight - xy[1]);
		} else {
			mPopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0,
					xy[1] + v.getHeight());
		}
		// The buttons are shared across cells, so their listeners are replaced each time the popup
		// opens, to capture the app just pressed.
		addScreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CellStyleSettingAct.class);
				// The AppInfo travels as an intent extra, so it must be Parcelable or
				// Serializable.
				intent.putExtra("AppInfo", app);
				mContext.startActivity(intent);
				mPopup.dismiss();
			}
		});
		uninstall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DELETE with a package URI asks the system to show its uninstall prompt;
				// the grid is not updated here.
				Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts(
						"package", app.getPackageName(), null));
				mContext.startActivity(intent);
				mPopup.dismiss();
			}
		});
		goneApp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The app leaves appList and joins the hidden list before both are saved, so the
				// saved files match the in-memory state.
				ArrayList<AppInfo> goneList = Controller.getInstance().getmGoneAppList();
 				appList.remove(app);
 				goneList.add(app);
 				notifyDataSetChanged();
 				mPopup.dismiss();
 				ObjectIO.saveObject(appList, Share.VISIBLE_APP);
 				ObjectIO.saveObject(goneList, Share.GONE_APP);
			}
		});
	}

	public class ViewHolder {
		TextView mTitle;
		ImageView mImage;
	}
}
