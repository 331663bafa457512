/*
 * Finds every activity that answers the main/launcher intent and appends an AppInfo for each to
 * the caller's list on a background thread. onPostExecute then runs on the main thread, sorts that
 * same list, passes it to the callback and serializes it to Share.ALL_APP in every case, so the
 * callback and the saved file share one list object.
 */
package com.lx.launcher.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;

import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.util.MyCallback;
import com.lx.launcher.util.ObjectIO;
import com.lx.launcher.util.Share;
import com.lx.launcher.util.ToolClass;

import java.util.ArrayList;
import java.util.List;

public class GetAppInfo extends AsyncTask<String,String,String>{

	private Context mContext;
	private MyCallback callBack;
	/**
	 * Appended to and never cleared here, so any entries already in the list stay ahead of the new
	 * ones.
	 */
	private ArrayList<AppInfo> appList;
	
	public GetAppInfo(Context context,MyCallback callback,ArrayList<AppInfo> list) {
		this.mContext=context;
		this.callBack=callback;
		this.appList=list;
	}
	
	@Override
	protected String doInBackground(String... params) {
		PackageManager pm=mContext.getPackageManager();
		Intent intent=new Intent(Intent.ACTION_MAIN,null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> infos=pm.queryIntentActivities(intent, 0);
		if (infos!=null) {
			for (ResolveInfo info : infos) {
				AppInfo app=new AppInfo();
				app.setAppIcon(info.loadIcon(pm));
				app.setAppName(info.loadLabel(pm).toString().trim());
				app.setPackageName(info.activityInfo.packageName);
				app.setActName(info.activityInfo.name);
				// An updated system app counts as non-system; otherwise FLAG_SYSTEM decides, so a
				// preinstalled app that was never updated gives true.
				app.setIsSystem(((info.activityInfo.applicationInfo.flags&ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)!=0)?false:(((info.activityInfo.applicationInfo.flags&ApplicationInfo.FLAG_SYSTEM)!=0)?true:false));
				appList.add(app);
			}
		}			
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		if (callBack!=null) {
			// Sorting happens only when a callback exists; without one, the unsorted list is saved
			// below. orderList also drops apps whose first character is not '#' or a letter.
			ToolClass.getInstance().orderList(appList);
			callBack.callback(appList);
		}
		ObjectIO.saveObject(appList, Share.ALL_APP);
	}
}
