/*
 * Shows one store app, chosen by the "app_id" extra, in two AppDetailPage pages: details (mode 0)
 * and screenshots (mode 1). A page switch pauses both pages before showing the chosen one, and
 * onPause pauses them again. While resumed, the activity holds a DownloadChangeBroadcast receiver
 * for "app_download_broadcast_action". That receiver is registered in onResume and unregistered in
 * onPause, so at most one is registered at a time.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.async.ReferenceCache;
import com.lx.launcher.download.DownloadChangeBroadcast;
import com.lx.launcher.setting.view.AppDetailPage;
import com.lx.launcher.setting.view.TabPage;

import java.util.ArrayList;
import java.util.Iterator;

public class TopAppDetailAct extends ViewPageAct {

	/**
	 * Non-null only between onResume and onPause.
	 */
	private DownloadChangeBroadcast downloadReceiver;
	private ArrayList<TabPage> viewList;
	private View currentView;

	@Override
	protected void initContent() {
		Intent intent = getIntent();
		int index = intent.getIntExtra("app_id", 0);
		titleBar.setText(R.string.store);
		viewList = new ArrayList<TabPage>(2);
		viewList.add(new AppDetailPage(this, index, 0));
		viewList.add(new AppDetailPage(this, index, 1));
		addPage(getString(R.string.details), viewList.get(0).getView());
		addPage(getString(R.string.screenshot), viewList.get(1).getView());
		// Showing page 0 explicitly sets currentView, which onResume needs before it refreshes
		// anything.
		onViewAdded(pageViews.get(0));
	}

	@Override
	protected void onViewAdded(View view) {
		currentView = view;
		Iterator<TabPage> iterator = viewList.iterator();
		TabPage tab;
		while (iterator.hasNext()) {
			tab = iterator.next();
			// Both pages are paused, including the one about to receive onPageShown below.
			if (tab instanceof AppDetailPage) {
				((AppDetailPage) tab).pause();
			}
		}
		iterator = viewList.iterator();
		while (iterator.hasNext()) {
			tab = iterator.next();
			if (view == tab.getView()) {
				setBottomLayouts(tab.getToolbarButtons());
				tab.onPageShown();
				break;
			}
		}
	}

	/**
	 * Refreshes every AppDetailPage, visible or not.
	 */
	public void initViews() {
		Iterator<TabPage> iterator = viewList.iterator();
		TabPage tab;
		while (iterator.hasNext()) {
			tab = iterator.next();
			if (tab instanceof AppDetailPage) {
				((AppDetailPage) tab).refresh();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		for (TabPage tab : viewList) {
			if (currentView == tab.getView()) {
				handled |= tab.onActivityResult(requestCode, resultCode, data);
			}
		}
		if (!handled) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ReferenceCache.getInstance().startCleanup();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean headerHidden = false;
		for (TabPage tab : viewList) {
			if (currentView == tab.getView()) {
				headerHidden |= tab.isHeaderHidden();
			}
		}
		if (headerHidden) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (TabPage tab : viewList) {
			if (tab instanceof AppDetailPage) {
				((AppDetailPage) tab).pause();
			}
		}
		// Clearing the field after unregistering keeps onResume from unregistering the same
		// receiver twice.
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Portrait is requested on every resume.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		if (currentView != null) {
			Iterator<TabPage> iterator = viewList.iterator();
			while (iterator.hasNext()) {
				TabPage tab = iterator.next();
				if (currentView == tab.getView()) {
					tab.notifyDataChanged();
					break;
				}
			}
		}
		// Any receiver still held is dropped before the new one is registered, so two are never
		// registered together.
		if (downloadReceiver != null) {
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		downloadReceiver = new DownloadChangeBroadcast(this);
		registerReceiver(downloadReceiver, new IntentFilter("app_download_broadcast_action"));
	}
}
