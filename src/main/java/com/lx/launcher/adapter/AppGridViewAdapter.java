/*
 * Base grid adapter that shows apps from a list as icon tiles, themed from the default shared
 * preferences, launches an app on tap and offers a long-press popup to add it to the screen,
 * uninstall it or hide it. The constructor creates one popup with three buttons. Each
 * showPopupWindow call recolours that popup, places it next to the pressed tile and rebinds the
 * buttons to that tile's app. Hiding an app moves it from the adapter's list to Controller's gone
 * list and saves both lists with ObjectIO. Rows appear only once setData has supplied a list.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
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

import java.util.ArrayList;

public class AppGridViewAdapter extends BaseAdapter {
	/**
	 * Hosting activity, used to inflate views, start activities and set transition animations.
	 */
	protected Activity					mContext;
	
	protected ThemeSettingHelp			mSettings;
	
	private PopupWindow					mPopup;
	
	/**
	 * Buttons inside the single shared popup; their listeners are replaced on every long press.
	 */
	private Button						addScreen, uninstall, goneApp;
	
	/**
	 * Held by reference, so removals made by the hide button also change the list the caller
	 * passed in.
	 */
	protected ArrayList<AppInfo>		appList;
	
	public AppGridViewAdapter(Activity act){
		this.mContext	= act;
		SharedPreferences share	= PreferenceManager.getDefaultSharedPreferences(mContext);
		mSettings	= new ThemeSettingHelp(share);
		initPopupWindow();
	}
	
	private void initPopupWindow(){
		View mainView	= LayoutInflater.from(mContext).inflate(R.layout.list_item_popup, null);
		// Created once with full width and focus, then reused for every tile.
		mPopup			= new PopupWindow(mainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mPopup.setOutsideTouchable(false);
		mPopup.setBackgroundDrawable(new BitmapDrawable());
		addScreen		= (Button) mainView.findViewById(R.id.popup_add_screen);
		uninstall		= (Button) mainView.findViewById(R.id.popup_uninstall_app);
		goneApp			= (Button) mainView.findViewById(R.id.popup_gone_app);
	}
	
	public void setData(ArrayList<AppInfo>	appList){
		this.appList	= appList;
		this.notifyDataSetChanged();
	}
	
	public int getCount() {
		// Zero tiles until setData supplies a list.
		return null == appList ? 0 : appList.size();
	}

	public Object getItem(int position) {
		return appList.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			holder	= new ViewHolder();
			convertView	= LayoutInflater.from(mContext).inflate(R.layout.gridview_item, null);
			holder.mImage	= (ImageView)convertView.findViewById(R.id.manager_app_icon);
			holder.mTitle	= (TextView)convertView.findViewById(R.id.manager_app_name);
			holder.mLayout	= (LinearLayout)convertView.findViewById(R.id.manager_app_icon_layout);
			holder.mTitle.setSelected(true);
			convertView.setTag(holder);
		}else{
			holder	= (ViewHolder)convertView.getTag();
		}
		
		int textColor	= mSettings.getThemeAppTextColor();
		// The tile background uses the theme colour when the icon colour setting is white, and
		// otherwise the icon colour itself.
		int bg			= mSettings.getThemeColor();
		int themeWall	= mSettings.getThemeWallPaper();
		int iconColor	= mSettings.getAppIconColor();
		// Wallpaper mode 1 turns black text white and mode 2 turns white text black, and the
		// choice is saved back; white text then draws as 0xCFFFFFFF after the alpha step.
		if(themeWall == 1 && textColor == Color.BLACK){
			textColor	= Color.WHITE;
		}else if(themeWall == 2 && textColor == Color.WHITE){
			textColor = Color.BLACK;
		}
		mSettings.setThemeAppTextColor(textColor);
		// lowers the alpha of the title text color
		holder.mTitle.setTextColor(textColor - 0x30000000);
		if(iconColor == Color.WHITE){
			holder.mLayout.setBackgroundColor(bg);
		}else{
			holder.mLayout.setBackgroundColor(iconColor);
		}
		
		holder.mImage.setBackgroundDrawable(new BitmapDrawable(appList.get(position).getAppIcon()));
		holder.mTitle.setText(appList.get(position).getAppName());
		final int pos	= position;
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Launches the app's launcher activity in a new task, resetting that task if
				// needed, with the custom transition animations.
				try{
					AppInfo app		= appList.get(pos);
					ComponentName cn= new ComponentName(app.getPackageName(), app.getActName());
					Intent intent	= new Intent(Intent.ACTION_MAIN);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setComponent(cn);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					mContext.startActivity(intent);
					mContext.overridePendingTransition(R.anim.act_in, R.anim.act_out);
				}catch(ActivityNotFoundException e){
					ArrayList<AppInfo> allApp	= Controller.getInstance().getmAppInfoList(); 
					ArrayList<AppInfo> visibleApp	= Controller.getInstance().getmVisibleAppList();
					AppInfo app	= appList.get(pos);
					allApp.remove(app);
					visibleApp.remove(app);
					notifyDataSetChanged();
				}
			}
		});
		
		// Returning true consumes the long press so that no click follows it.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				showPopupWindow(v, pos);
				return true;
			}
		});
		
		return convertView;
	}
	
	/**
	 * Recolours the popup for the wallpaper mode, hides uninstall for system apps, places the
	 * popup beside the tile and binds the buttons to the app at position.
	 */
	protected void showPopupWindow(View v, final int position){
		int wallpaper	= mSettings.getThemeWallPaper();
		// Wallpaper mode 1 gets a white popup with black text; any other mode gets black with
		// white text.
		if(wallpaper == 1){
			mPopup.getContentView().setBackgroundColor(Color.WHITE);
			addScreen.setTextColor(Color.BLACK);
			uninstall.setTextColor(Color.BLACK);
			goneApp.setTextColor(Color.BLACK);
		}else{
			mPopup.getContentView().setBackgroundColor(Color.BLACK);
			addScreen.setTextColor(Color.WHITE);
			uninstall.setTextColor(Color.WHITE);
			goneApp.setTextColor(Color.WHITE); 
		}
		final AppInfo	app	= appList.get(position);
		if(app.isSystem()){
			uninstall.setVisibility(View.GONE);
		}else{
			uninstall.setVisibility(View.VISIBLE);
		}
		int[] xy	= new int[2];
		v.getLocationOnScreen(xy);
		// Tiles in the lower half get the popup above them and tiles in the upper half below them;
		// with screenHeight 800, a tile at y 600 gives a bottom offset of 200, so the popup ends
		// at the tile's top, and a tile at y 100 that is 120 tall puts the popup's top at 220.
		if(xy[1] > Share.screenHeight/2){
			mPopup.showAtLocation(v, Gravity.BOTTOM|Gravity.LEFT, 0, Share.screenHeight - xy[1]);
		}else{
			mPopup.showAtLocation(v, Gravity.TOP|Gravity.LEFT, 0, xy[1] + v.getHeight());
		}
		// Listeners are set again on each call so that they capture this call's app rather than an
		// earlier one.
		addScreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent	= new Intent(mContext, CellStyleSettingAct.class);
				intent.putExtra("AppInfo", app);
				mContext.startActivity(intent);
				mPopup.dismiss();
			}
		});
		
		uninstall.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Asks the system uninstaller to remove the package through ACTION_DELETE with a
				// package: URI.
				Intent intent	= new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", app.getPackageName(), null));
				mContext.startActivity(intent);
				mPopup.dismiss();
			}
		});
		goneApp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Moves the app into the gone list, refreshes and dismisses, then saves appList
				// under the visible key and the gone list under the gone key.
				ArrayList<AppInfo> goneList	= Controller.getInstance().getmGoneAppList();
				appList.remove(app);
				goneList.add(app);
				notifyDataSetChanged();
				mPopup.dismiss();
				ObjectIO.saveObject(appList, Share.VISIBLE_APP);
				ObjectIO.saveObject(goneList, Share.GONE_APP);
			}
		});
		
	}
	
	
	/**
	 * Exposes the shared popup so owners can check or dismiss it.
	 */
	public PopupWindow getmPopup() {
		return mPopup;
	}

	/**
	 * Caches a tile's icon, title and icon background layout so recycled tiles skip the lookups.
	 */
	public class ViewHolder{
		ImageView			mImage;
		TextView			mTitle;
		LinearLayout		mLayout;
	}
	
	
}
