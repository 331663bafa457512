package com.lx.launcher.application;

import android.content.Context;
import android.os.Environment;

import com.lx.launcher.AnallApp;
import com.lx.launcher.entity.AppInfo;
import com.lx.launcher.task.GetAppInfo;
import com.lx.launcher.util.MyCallback;
import com.lx.launcher.util.ObjectIO;
import com.lx.launcher.util.Share;

import java.util.ArrayList;

/**
 * The old desk's app lists, shared by its screens: every launchable app, the ones shown and the
 * ones hidden. They are kept in files under SAVE_COMMON_PATH; on a first start the installed apps
 * are read and all of them are shown.
 */
public class LauncherApplication {

	public static final String SAVE_COMMON_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/WPLauncher/";

	private static LauncherApplication instance;

	private final ArrayList<AppInfo> mAppList;
	private final ArrayList<AppInfo> mVisibleAppList;
	private final ArrayList<AppInfo> mGoneAppList;

	public static synchronized LauncherApplication getInstance() {
		if (instance == null) {
			instance = new LauncherApplication(AnallApp.getInstance());
		}
		return instance;
	}

	private LauncherApplication(Context context) {
		mAppList = read(Share.ALL_APP);
		mVisibleAppList = read(Share.VISIBLE_APP);
		mGoneAppList = read(Share.GONE_APP);
		if (mAppList.isEmpty()) {
			new GetAppInfo(context, new MyCallback() {
				@Override
				public void callback(Object... obj) {
					mVisibleAppList.clear();
					mVisibleAppList.addAll(mAppList);
					mVisibleAppList.removeAll(mGoneAppList);
					ObjectIO.saveObject(mVisibleAppList, Share.VISIBLE_APP);
				}
			}, mAppList).execute();
		}
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<AppInfo> read(String path) {
		Object saved = ObjectIO.readObject(path);
		return saved instanceof ArrayList ? (ArrayList<AppInfo>) saved : new ArrayList<AppInfo>();
	}

	public ArrayList<AppInfo> getmAppList() {
		return mAppList;
	}

	public ArrayList<AppInfo> getmVisibleAppList() {
		return mVisibleAppList;
	}

	public ArrayList<AppInfo> getmGoneAppList() {
		return mGoneAppList;
	}
}
