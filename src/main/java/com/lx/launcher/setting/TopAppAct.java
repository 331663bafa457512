/*
 * Runs the app store screen as one page per app category followed by two download pages (download
 * manager and app manager). initContent reuses the category and app lists stored on disk when both
 * exist and are fresh. Otherwise it starts a network request whose callback receives this activity
 * and the start time. bindApps must run before bindTabs, because bindTabs reads the download pages
 * back at positions right after the category pages. Each page switch releases or pauses every tab
 * before the new one is shown.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.async.ReferenceCache;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.request.RequestTask;
import com.lx.launcher.setting.model.AppCategory;
import com.lx.launcher.setting.model.AppItem;
import com.lx.launcher.setting.view.TabPage;
import com.lx.launcher.setting.view.TopAppPageView;
import com.lx.launcher.view.DownloadTabPage;
import com.app.common.util.FileStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopAppAct extends ViewPageAct {

	private ArrayList<TabPage> viewList;
	/**
	 * Supplies the time the top app lists were last pulled.
	 */
	AdCache localStore;
	/**
	 * Read from the "as_store" extra; nothing in this class reads it afterwards.
	 */
	public int storeMode;
	private View currentView;

	/**
	 * Only the first category page receives the preloaded app list; the others get null. The list
	 * is sized count + 2 so the two download tabs added by bindTabs fit.
	 */
	void bindApps(List<AppCategory> catList, List<AppItem> apps) {
		int count = catList.size();
		String lang = BundleHelper.getLanguage(this);
		viewList = new ArrayList<TabPage>(count + 2);
		for (int index = 0; index < count; index ++) {
			if (index == 0) {
				viewList.add(new TopAppPageView(this, catList.get(index).getId(), apps, viewPager, catList.get(index)));
			} else {
				viewList.add(new TopAppPageView(this, catList.get(index).getId(), null, viewPager, catList.get(index)));
			}
			String name = catList.get(index).getEName();
			// Languages starting with "zh" show the category's name; all others, including a null
			// language, show the English name.
			if (lang != null && lang.startsWith("zh")) {
				name = catList.get(index).getName();
			}
			addPage(name, viewList.get(index).getView());
		}
	}

	final void bindTabs(int pageIndex) {
		// A "view_download" of 1 jumps to the first download page; any other value is used
		// directly as the starting page index. Example: with 3 categories, view_download 1 gives
		// key 3 (download manager), and no extra gives 0 (first category).
		int key = getIntent().getIntExtra("view_download", 0);
		if (key == 1) {
			key = pageIndex;
		}
		currentPage = key;
		// viewList is still null when bindApps has not run.
		if (viewList == null) {
			viewList = new ArrayList<TabPage>(pageIndex + 2);
		}
		viewList.add(new DownloadTabPage(this, 0));
		viewList.add(new DownloadTabPage(this, 1));
		// pageIndex must equal the number of tabs already in viewList, so the two download tabs
		// just added are read back from the right positions.
		addPage(getString(R.string.download_manager), viewList.get(pageIndex).getView());
		addPage(getString(R.string.app_manager), viewList.get(pageIndex + 1).getView());
		onViewAdded(pageViews.get(key));
		// A single page is shown without the pager; more pages use the pager.
		if (pageViews.size() == 1) {
			showSinglePage();
		} else {
			showPager();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initContent() {
		titleBar.setText(R.string.store);
		localStore = new AdCache(this);
		long now = System.currentTimeMillis();
		long pullDate = localStore.getTopAppPullTime();
		storeMode = getIntent().getIntExtra("as_store", 0);
		Object obj = FileStore.readObject(DataPaths.getAppCatePath());
		List<AppCategory> cats = null;
		if (obj != null) {
			cats = (List<AppCategory>) obj;
		}
		obj = FileStore.readObject(DataPaths.getAppAdPath());
		List<AppItem> apps = null;
		if (obj != null) {
			apps = (List<AppItem>) obj;
		}
		// Cached lists are used for one day before they are fetched again
		if (cats != null && apps != null) {
			// Example: lists pulled 25 hours ago give now - pullDate = 90,000,000 ms, which is not
			// below 86,400,000, so they are fetched again.
			if (now - pullDate < 86400000L) {
				bindApps(cats, apps);
				bindTabs(cats.size());
				return;
			}
		}
		new RequestTask(this, "http://api.launcher.example/wp8/TopAppCate.aspx").setListener(new TopAppLoadCallback(this, now)).startIfIdle();
	}

	@Override
	protected void onViewAdded(View view) {
		currentView = view;
		// Every tab, including the one about to appear, is released or paused first; only the
		// matching tab then gets the toolbar and onPageShown.
		Iterator<TabPage> iterator = viewList.iterator();
		TabPage tab;
		while (iterator.hasNext()) {
			tab = iterator.next();
			if (tab instanceof DownloadTabPage) {
				((DownloadTabPage) tab).release();
			} else if (tab instanceof TopAppPageView) {
				((TopAppPageView) tab).onPause();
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
		// viewList stays null until the lists are bound, which may wait for the network request;
		// until then key presses go straight to the base class.
		if (viewList != null && viewList.size() > 0) {
			for (TabPage tab : viewList) {
				if (currentView == tab.getView()) {
					headerHidden |= tab.isHeaderHidden();
				}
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
		// Nothing to pause before the tabs exist.
		if (viewList == null || viewList.size() == 0) {
			return;
		}
		Iterator<TabPage> iterator = viewList.iterator();
		TabPage tab;
		while (iterator.hasNext()) {
			tab = iterator.next();
			if (tab instanceof DownloadTabPage) {
				((DownloadTabPage) tab).release();
			} else if (tab instanceof TopAppPageView) {
				((TopAppPageView) tab).onPause();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// currentView is set only after a page was shown, so viewList exists whenever this loop
		// runs.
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
	}
}
