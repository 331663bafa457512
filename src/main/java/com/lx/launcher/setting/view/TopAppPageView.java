/*
 * One tab page of the app store that lists a category's apps in a pull-to-refresh list, with an
 * optional banner built from initialApps. loadData sends a PagedRequest whose PageLoadCallback
 * returns into onDataLoaded, which replaces or extends apps, caches a fresh first page in
 * FileStore and creates or refreshes TopAppListAdapter. The page and its helper listeners share
 * package-visible fields such as apps, initialApps, pagination, downloadTasks, listAdapter and the
 * screen sizes. While the page is shown it keeps a download broadcast receiver registered and
 * reloads download tasks through RefreshHandler2, and onPause removes the receiver.
 */
package com.lx.launcher.setting.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.common.request.PageInfo;
import com.app.common.util.FileStore;
import com.app.common.util.ViewUtils;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.download.DownloadChangeBroadcast;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.net.AppList;
import com.lx.launcher.request.PagedRequest;
import com.lx.launcher.setting.TopAppAct;
import com.lx.launcher.setting.TopAppDetailAct;
import com.lx.launcher.setting.model.AppCategory;
import com.lx.launcher.setting.model.AppItem;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshListView;
import com.lx.launcher.view.RefreshMode;

import java.util.List;

public class TopAppPageView implements TabPage {
	private PullToRefreshListView listView;

	private LoadingText loadingView;

	private int categoryId;

	/**
	 * Banner items given by the caller. A non-empty list switches the list into banner mode and
	 * feeds GalleryAdapter.
	 */
	List<AppItem> initialApps;

	/**
	 * App rows, taken from the FileStore cache at start and from network pages afterwards.
	 */
	List<AppItem> apps;

	private String cacheKey;

	/**
	 * Paging state from the last successful response. Null means the next load starts over and
	 * replaces apps.
	 */
	PageInfo pagination;

	/**
	 * Either 1 or 2. It is the list adapter's number of row types, and it is 2 when a banner row
	 * leads the list.
	 */
	int viewTypeMode;

	/**
	 * Size of initialApps, written by GalleryAdapter.getCount and used as the modulo for gallery
	 * positions.
	 */
	int adListSize;

	private int loadedCount;

	private int totalCount;

	/**
	 * Long and short screen sides in pixels. They are set in initViews and read by both adapters
	 * for image sizes.
	 */
	int maxScreenSize;

	int minScreenSize;

	/**
	 * 12dp converted to pixels. It is used as the left page padding and is also subtracted from
	 * the banner width.
	 */
	int padding;

	ViewPager viewPager;

	private int imAd;

	private int wapsAd;

	private int paAd;

	private LinearLayout[] headerTabs;

	private View rootView;

	@SuppressLint("HandlerLeak")
	private final int refreshMessage = -100;

	/**
	 * Built during field initialisation, so it binds to the looper of the thread that constructs
	 * the page.
	 */
	private Handler handler = new RefreshHandler2(this);

	TopAppAct activity;

	TopAppListAdapter listAdapter;

	/**
	 * Download tasks read from the database and matched by URL against app rows. They are reloaded
	 * by the handler, by refreshDownloads and by the menu listeners.
	 */
	List<DownloadTask> downloadTasks;

	private DownloadChangeBroadcast downloadReceiver;

	public TopAppPageView(TopAppAct activity, int categoryId,
			List<AppItem> initialApps, ViewPager viewPager, AppCategory cat) {
		this.activity = activity;
		this.categoryId = categoryId;
		this.initialApps = initialApps;
		this.viewPager = viewPager;

		if (activity.storeMode != 1) {
			this.imAd = cat.getImAd();
			this.wapsAd = cat.getWapsAd();
			this.paAd = cat.getPaAd();
		}
		// A non-empty initial list puts the banner at row 0.
		if (initialApps != null && initialApps.size() > 0) {
			this.viewTypeMode = 2;
		} else {
			this.viewTypeMode = 1;
		}

		// Called last because the adapters built in initViews read viewTypeMode and initialApps,
		// which are set above.
		initViews();
	}

	/**
	 * Opens an app from a list or banner click. A network download URL is launched with
	 * ACTION_VIEW, with the user's aid appended as a query parameter when one is set. Otherwise a
	 * non-empty detail URL goes to openLink, and failing that TopAppDetailAct opens with the app
	 * id as the app_id extra. Any exception, such as no activity for the intent, ends the call
	 * without effect.
	 */
	void openApp(int appId, String downloadUrl, String detailUrl) {
		try {
			if (URLUtil.isNetworkUrl(downloadUrl)) {
				String globalUserName = AnallApp.getInstance().getAid();
				if (!TextUtils.isEmpty(globalUserName)) {
					downloadUrl = Uri.parse(downloadUrl).buildUpon()
							.appendQueryParameter("aid", globalUserName).build().toString();
				}
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(downloadUrl));
				activity.startActivity(intent);
			} else {
				if (!TextUtils.isEmpty(detailUrl)) {
					openLink(detailUrl);
				} else {
					Intent intent = new Intent(activity, TopAppDetailAct.class);
					intent.putExtra("app_id", appId);
					activity.startActivity(intent);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Result handler for every page load. The loading text is hidden and the pull gesture is
	 * completed first, even when the result is empty or null.
	 */
	final void onDataLoaded(AppList list, boolean shouldRefresh) {
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
			loadingView.stopLoading();
		}
		listView.onRefreshComplete();
		if (list != null && !list.isEmptyResult()) {
			// No pagination means a first load or a pull-down refresh: the list is replaced, saved
			// under cacheKey, and the pull gesture is opened in both directions. Otherwise the new
			// page is appended to apps.
			if (pagination == null) {
				apps = list.getApps();
				FileStore.save(this.apps, cacheKey);
				listView.setMode(RefreshMode.BOTH);
				listView.setFooterVisible(true);
				listView.setOnRefreshListener(refreshListener);
				finishLoading();
			} else {
				apps.addAll(list.getApps());
				finishLoading();
			}
			// The adapter may not exist yet when neither the cache nor initialApps filled the list
			// during initViews.
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			} else {
				listAdapter = new TopAppListAdapter(this);
				listView.setAdapter(listAdapter);
			}
			// Stored last so the branch above still sees null on the first load; the next pull-up
			// sends this page info with its request.
			pagination = list.page;
		} else if (loadedCount <= totalCount) {
			finishLoading();
		}
	}

	void openLink(String url) {
	}

	/**
	 * A refresh clears pagination and the counters and shows the loading text, while a pull-up
	 * keeps pagination so the request continues from it. The category id is appended to the
	 * request URL. The boolean passed to PagedRequest is true only while loadedCount exceeds
	 * totalCount.
	 */
	void loadData(boolean shouldRefresh) {
		if (shouldRefresh) {
			pagination = null;
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startLoading();
			loadedCount = 0;
			totalCount = 0;
		}
		String url = "http://apps.example/wp8/TopAppList.aspx?cateid="
				+ categoryId;

		new PagedRequest(activity, url, pagination,
				loadedCount > totalCount)
				.setRefresh(shouldRefresh)
				.setCallback(new PageLoadCallback(this)).execute();
	}

	PullRefreshListener<ListView> refreshListener = new PageRefreshListener(
			this);

	private void initViews() {

		// Screen sides are taken regardless of orientation. They must be set before any adapter is
		// built, since both adapters size images from them.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		minScreenSize = Math.min(dm.widthPixels, dm.heightPixels);
		maxScreenSize = Math.max(dm.widthPixels, dm.heightPixels);
		padding = (int) ViewUtils.dpToPx(activity, 12);

		LinearLayout main = new LinearLayout(activity);
		main.setOrientation(LinearLayout.VERTICAL);

		this.listView = createListView();
		this.listView.setDividerHeight(0);
		// Pulling stays off until the first successful load, when onDataLoaded enables both
		// directions.
		this.listView.setMode(RefreshMode.DISABLED);

		ListView listView = this.listView.getRefreshableView();
		listView.setSelector(new ColorDrawable(activity.getBottomColor()));
		listView.setCacheColorHint(0);

		main.addView(this.listView,
				ViewUtils.createWeightedParams(LinearLayout.LayoutParams.MATCH_PARENT,
						0, 1.0F));

		loadingView = new LoadingText(activity);
		loadingView.setGravity(Gravity.CENTER);
		loadingView.setLoadingText(activity.getString(R.string.loading_text),
				activity.textColor);
		loadingView.setVisibility(View.GONE);
		main.addView(loadingView,
				ViewUtils.createParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		main.setPadding(padding, 0, 0, 0);
		rootView = main;

		// Any cached list shows at once, before the network answers. onPageShown still reloads
		// while pagination is null.
		this.cacheKey = DataPaths.getAppListPath(categoryId);
		Object cached = FileStore.load(cacheKey);
		if (cached != null) {
			this.apps = (List<AppItem>) cached;
		}
		// With neither list present, the adapter is created later in onDataLoaded.
		if (apps != null || initialApps != null) {
			listAdapter = new TopAppListAdapter(this);
			this.listView.setAdapter(listAdapter);
		}

		// A single toolbar button, search, which getToolbarButtons returns.
		headerTabs = new LinearLayout[1];
		headerTabs[0] = activity
				.createIconItem(
						activity.getString(R.string.search_text),
						new int[] { R.drawable.mb_b_search,
								R.drawable.mb_w_search });
		headerTabs[0].setOnClickListener(new SearchClickListener2(this));
	}

	private PullToRefreshListView createListView() {
		int spacing = (int) ViewUtils.dpToPx(activity, 12);
		PullToRefreshListView listView = new PullToRefreshListView(activity);
		listView.setPadding(spacing, spacing, spacing, spacing);
		ListView list = listView.getRefreshableView();
		list.setFadingEdgeLength(0);
		list.setDividerHeight(spacing);
		list.setDivider(new ColorDrawable());
		list.setVerticalScrollBarEnabled(false);
		listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

		return listView;
	}

	/**
	 * Any pending 200 message is replaced by one due in 500 ms, so repeated calls reload the
	 * download tasks once. An existing receiver is unregistered before a new one is registered,
	 * which keeps at most one receiver registered.
	 */
	private void registerDownloadReceiver() {
		handler.removeMessages(200);
		handler.sendEmptyMessageDelayed(200, 500);
		if (downloadReceiver != null) {
			activity.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
		downloadReceiver = new DownloadChangeBroadcast(this);
		activity.registerReceiver(downloadReceiver, new IntentFilter(
				"app_download_broadcast_action"));
	}

	/**
	 * Also drops a pending task reload so the handler does not redraw after the page is paused.
	 */
	private void unregisterDownloadReceiver() {
		handler.removeMessages(200);
		if (downloadReceiver != null) {
			activity.unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}
	}

	private void finishLoading() {
	}

	@Override
	public void notifyDataChanged() {
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		registerDownloadReceiver();
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public View getView() {
		return rootView;
	}

	@Override
	public boolean isHeaderHidden() {
		return false;
	}

	@Override
	public LinearLayout[] getToolbarButtons() {
		return headerTabs;
	}

	/**
	 * Loads from scratch when there is nothing to show yet or no page has arrived from the
	 * network, then starts listening for download changes.
	 */
	@Override
	public void onPageShown() {
		if (listAdapter == null || listAdapter.isEmpty()
				|| this.pagination == null) {
			loadData(true);
		}
		registerDownloadReceiver();
	}

	public void onPause() {
		unregisterDownloadReceiver();
	}

	/**
	 * Reloads the tasks from the database and redraws, and is skipped before the adapter exists.
	 */
	public void refreshDownloads() {
		if (listAdapter != null) {
			downloadTasks = AppDatabase.getInstance().queryDownloadTasks(0);
			listAdapter.notifyDataSetChanged();
		}
	}
}
