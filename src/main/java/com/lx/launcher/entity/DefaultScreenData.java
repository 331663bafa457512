package com.lx.launcher.entity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.lx.launcher.R;
import com.lx.launcher.util.Share;
import com.lx.launcher.util.ToolClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The old desk's tiles on a first start: the clock, then phone, messages, browser, contacts and
 * settings, each bound to the app that does that job on this device. A job no app does keeps its
 * tile with no app; a tap on it opens the tile editor.
 */
public class DefaultScreenData {

	private final Context mContext;

	public DefaultScreenData(Context context) {
		mContext = context;
	}

	public ArrayList<ScreenData> getDefaultData() {
		ArrayList<ScreenData> list = new ArrayList<ScreenData>();
		ScreenData clock = new ScreenData("timeCellView");
		clock.setmCellType(Share.TYPE_FOUR_TEXT);
		clock.setmCellSize(Share.SIZE_TWO_TWO);
		list.add(clock);
		list.add(tile(R.string.old_tile_phone, new Intent(Intent.ACTION_DIAL)));
		list.add(tile(R.string.old_tile_messages, role(Intent.CATEGORY_APP_MESSAGING)));
		list.add(tile(R.string.old_tile_browser, role(Intent.CATEGORY_APP_BROWSER)));
		list.add(tile(R.string.contacts, role(Intent.CATEGORY_APP_CONTACTS)));
		list.add(tile(R.string.settings, new Intent(Settings.ACTION_SETTINGS)));
		return list;
	}

	private static Intent role(String category) {
		return new Intent(Intent.ACTION_MAIN).addCategory(category);
	}

	private ScreenData tile(int name, Intent job) {
		ScreenData data = new ScreenData(ToolClass.getInstance().getScreenID());
		data.setmCellType(Share.TYPE_ICON_NAME);
		data.setmCellSize(Share.SIZE_ONE_ONE);
		data.setmCellName(mContext.getString(name));
		PackageManager pm = mContext.getPackageManager();
		ResolveInfo app = pm.resolveActivity(job, 0);
		List<ResolveInfo> all = pm.queryIntentActivities(job, 0);
		boolean listed = false;
		for (ResolveInfo r : all) {
			if (app != null && app.activityInfo != null && r.activityInfo != null
					&& r.activityInfo.packageName.equals(app.activityInfo.packageName)
					&& r.activityInfo.name.equals(app.activityInfo.name)) {
				listed = true;
			}
		}
		if (!listed) {
			app = all.isEmpty() ? null : all.get(0);
		}
		if (app != null && app.activityInfo != null) {
			data.setmPackageName(app.activityInfo.packageName);
			data.setmActivityName(app.activityInfo.name);
			data.setmAppName(app.loadLabel(pm).toString());
			AppInfo icon = new AppInfo();
			icon.setAppIcon(app.loadIcon(pm));
			data.setIconBitmap(icon.getAppIcon());
		}
		return data;
	}
}
