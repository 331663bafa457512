/*
 * Grid adapter variant that keeps the list, tap-to-launch, long-press and popup behaviour of
 * AppGridViewAdapter but inflates layout_android_gridview_item and leaves each icon tile
 * transparent instead of filling it with the theme or icon colour.
 */
package com.lx.launcher.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.Controller;
import com.lx.launcher.R;
import com.lx.launcher.entity.AppInfo;

import java.util.ArrayList;

public class AndroidGridViewAdapter extends AppGridViewAdapter {

	public AndroidGridViewAdapter(Activity act) {
		super(act);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null == convertView){
			holder	= new ViewHolder();
			convertView	= LayoutInflater.from(mContext).inflate(R.layout.layout_android_gridview_item, null);
			holder.mImage	= (ImageView)convertView.findViewById(R.id.manager_app_icon);
			holder.mTitle	= (TextView)convertView.findViewById(R.id.manager_app_name);
			holder.mLayout	= (LinearLayout)convertView.findViewById(R.id.manager_app_icon_layout);
			holder.mTitle.setSelected(true);
			convertView.setTag(holder);
		}else{
			holder	= (ViewHolder)convertView.getTag();
		}
		
		// Text colour is flipped for contrast: wallpaper mode 1 turns black text white and mode 2
		// turns white text black.
		int textColor	= mSettings.getThemeAppTextColor();
		int bg			= 0x0;
		int themeWall	= mSettings.getThemeWallPaper();
		if(themeWall == 1 && textColor == Color.BLACK){
			textColor	= Color.WHITE;
		}else if(themeWall == 2 && textColor == Color.WHITE){
			textColor = Color.BLACK;
		}
		// The adjusted colour is written back through setThemeAppTextColor; after the alpha step
		// below, opaque white 0xFFFFFFFF is drawn as 0xCFFFFFFF.
		mSettings.setThemeAppTextColor(textColor);
		// lowers the alpha of the title text color
		holder.mTitle.setTextColor(textColor - 0x30000000);
		holder.mLayout.setBackgroundColor(bg);
		
		// The icon bitmap becomes the image view's background drawable, and the app name fills the
		// title.
		holder.mImage.setBackgroundDrawable(new BitmapDrawable(appList.get(position).getAppIcon()));
		holder.mTitle.setText(appList.get(position).getAppName());
		final int pos	= position;
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Launches the app's launcher activity in a new task with the custom transition
				// animations.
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
		
		// Returning true consumes the long press, so the click listener does not also fire.
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				showPopupWindow(v, pos);
				return true;
			}
		});
		
		return convertView;
	}

}
