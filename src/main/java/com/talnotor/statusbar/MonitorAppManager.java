package com.talnotor.statusbar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.app.common.util.ColorParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MonitorAppManager {
	HashMap<String, AppEntry> appEntries = new HashMap<String, AppEntry>(10);
	static final String separator=File.separator;
	SharedPreferences preferences;
	private static MonitorAppManager instance;

	ArrayList<MonitorListener> listeners = new ArrayList<MonitorListener>();

	public static synchronized MonitorAppManager getInstance(Context context) {
		if (instance == null)
			instance = new MonitorAppManager(context);
		return instance;
	}

	private MonitorAppManager(Context context) {
		preferences = context.getSharedPreferences("monitoring.app",
				Context.MODE_PRIVATE);
		loadApps(context);
	}
	
	private void notifyListeners(int count,String packageName,int level){
		if (!listeners.isEmpty()) {
			for(MonitorListener listener:listeners){
				listener.onCountChanged(count, packageName,level);
			}
		}
	}

	private void addAppsForIntent(Intent intent,PackageManager pm,int flags) {
		List<ResolveInfo> infos=pm.queryIntentActivities(intent, 0);
		if(infos!=null&&!infos.isEmpty()){
			for(ResolveInfo info:infos){
				addApp(info.activityInfo.packageName, flags, true);
			}
		}
	}

	// an entry is "<package> <level>"
	private void parseAppEntry(String entry,boolean addDefault,boolean save) {
		if (entry != null) {
			String[] items = entry.split(" ");
			if (items != null && items.length == 2) {
				int flags=ColorParser.parse(items[1]);				
				addApp(items[0],flags,save);
			}
		}
	}

	private void loadApps(Context context) {
		String apps = preferences.getString("apps", null);
		boolean addDefault=false;
		if (apps==null){
			apps = "com.tencent.mobileqq 13/" +
						"com.facebook.katana 13/" +
						"com.sina.weibo 13/" +
						"com.tencent.WBlog 13/" +
						"com.tencent.mm 13/" +
						"com.twitter.android 13/" +
						"com.google.android.gm 13/" +
						"com.google.android.apps.plus 13/" +
						"com.google.android.talk 13/" +
						"com.whatsapp 13/" +
						"jp.naver.line.android 13/" +
						"com.linkedin.android 13/" +
						"com.skype.raider 13/" +
						"com.duowan.mobile 13/" +
						"com.xiaomi.channel 13/" +
						"com.immomo.momo 13/" +
						"com.tencent.androidqqmail 13/" +
						"com.netease.mobimail 13/" +
						"com.qzone 13/" +
						"com.baidu.tieba 13/" +
						"com.instagram.android 13/" +
						"com.viber.voip 13/" + 
						"com.facebook.orca 13/" + 
						"com.kakao.talk 13/" + 
						"cn.msn.messenger 13/" + 
						"kik.android 13/" + 
						"com.nimbuzz 13/" + 
						"com.yahoo.mobile.client.android.im 13/" + 
						"com.yahoo.mobile.client.android.mail 13/" + 
						"com.fsck.k9 13/" + 
						"com.google.android.youtube 13/" + 
						"com.soundcloud.android 13/" +
						"im.yixin 13/" +
						"cn.com.fetion 13/" +
						"com.lexun.message.mainframe 13/" +
						"com.pinterest 13/";
			
			addDefault=true;
		}
		String[] items = apps.split(separator);
		if (items != null && items.length != 0) {
			for (String item : items) {
				parseAppEntry(item,addDefault, false);
			}
			if(addDefault){
				PackageManager pm=context.getPackageManager();
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setType("vnd.android-dir/mms-sms");
				addAppsForIntent(intent, pm,15);
				intent = new Intent(Intent.ACTION_DIAL);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				addAppsForIntent(intent, pm,13);
			}
			
		}
	}

	public int getLevel(String packageName) {
		AppEntry entry=appEntries.get(packageName);
		return entry==null?0:entry.level;
	}

	public void saveApps() {
		StringBuilder sb = new StringBuilder();
		for (AppEntry entry : appEntries.values()) {
			if (entry.level!=0&&entry.packageName != null) {
				sb.append(entry.packageName).append(" ").append(entry.level).append(separator);
			}
		}
		preferences.edit().putString("apps", sb.toString()).commit();
	}

	public void removeListener(MonitorListener listener) {
		if(listener!=null) listeners.remove(listener);
	}

	public void addListener(MonitorListener listener,String packageName) {
		if (listener != null) {
			listeners.add(listener);
			if (packageName == null) {
				for (AppEntry entry : appEntries.values()) {
					listener.onCountChanged(entry.count, entry.packageName, entry.level);
				}
			} else {
				AppEntry entry = appEntries.get(packageName);
				if (entry!=null)
					listener.onCountChanged(entry.count, packageName,
							entry.level);
			}
		}
	}

	public void setLevel(String packageName,int level) {
		if (packageName != null) {
			AppEntry entry=appEntries.get(packageName);
			if (level == 0&&entry!=null) {
				appEntries.remove(packageName);
				notifyListeners(0, packageName, 9);
				return;
			}else if(level!=0){
				if(entry==null)
					appEntries.put(packageName, new AppEntry(this,packageName, level));
				else entry.level=level;
			}
		}
	}

	public void addApp(String packageName,int level,boolean notify) {
		if (packageName != null&&!isMonitored(packageName)){
			AppEntry entry = new AppEntry(this, packageName, level);
			appEntries.put(packageName, entry);
			if(notify) saveApps();
		}
	}
	
	public boolean isMonitored(String packageName){
		return packageName == null ? false : appEntries.containsKey(packageName);
	}

	public void increaseCount(String packageName) {
		if (packageName != null) {
			AppEntry entry = appEntries.get(packageName);
			if (entry != null&&(entry.level&9)!=0) {
				entry.count++;
				notifyListeners(entry.count,packageName,entry.level);
			}
		}
	}

	public void resetCount(String packageName) {
		if (packageName != null) {
			AppEntry entry = appEntries.get(packageName);
			if (entry != null) {
				entry.count = 0;
				notifyListeners(0, packageName,entry.level);
			}
		}
	}
	
}
