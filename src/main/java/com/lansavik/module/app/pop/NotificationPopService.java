/*
 * A started service (binding returns null) that listens to the app-list service and shows a
 * heads-up popup for posted or updated notification items, cancelling the popup when the item is
 * removed. onCreate must inject appList before adding itself as a listener, and onDestroy removes
 * the listener again.
 */
package com.lansavik.module.app.pop;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lansavik.baseui.view.headsup.HeadsUp;
import com.lansavik.baseui.view.headsup.HeadsUpManager;
import com.lansavik.common.log.Logger;
import com.lansavik.modules.applist.AppListService;
import com.lansavik.modules.applist.AppNotificationListener;
import com.lansavik.modules.applist.model.NotificationItem;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;

public class NotificationPopService extends Service implements AppNotificationListener {
	
	@Bind(name = "appList")
	private AppListService appList;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debugLog().trace();
		ServiceLocator.inject(this);
		appList.addListener(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		appList.removeListener(this);
	}

	@Override
	public boolean accept(NotificationItem item) {
		// Every item is accepted; filtering happens in showHeadsUp.
		return true;
	}

	@Override
	public void onPosted(NotificationItem item) {
		Logger.debugLog().trace();
		showHeadsUp(item);
	}

	private void showHeadsUp(NotificationItem item) {
		// A popup needs four things: the package name must not be "phone" or "message" (ignoring
		// case), the item must allow popups, and the app's setting must have heads-up enabled.
		if (!"phone".equalsIgnoreCase(item.getPackageName()) && !"message".equalsIgnoreCase(item.getPackageName()) && item.isPopupAllowed() && appList.getAppSetting(this,item.getPackageName()).isHeadsUpEnabled()) {
			HeadsUpManager headsUpManager = HeadsUpManager.getInstance(getApplication());
			try {
					HeadsUp headsUp = new HeadsUp.Builder(this).setPackageName(item.getPackageName()).setTitle(item.getTitle()).setContent(item.getContent())
							.setIcon(item.getIcon()).setContentIntent(item.getContentIntent()).setTime(item.getTime()).build();
					headsUp.bind(headsUpManager, 0);
					// The item id is the key, and onRemoved passes the same key to cancel.
					headsUpManager.show(item.getId(), headsUp);
			} catch (Exception e) {
				// Any failure while building or showing the popup is logged and swallowed, so one
				// bad item does not crash the listener callback.
				Logger.errorLog().error(e.getMessage());
			}
		}
	}

	@Override
	public void onRemoved(NotificationItem item) {
		HeadsUpManager.getInstance(getApplication()).cancel(item.getId());
	}

	@Override
	public void onUpdated(NotificationItem item) {
		showHeadsUp(item);
	}
}
