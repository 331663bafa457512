/*
 * A paged, pull-to-refresh list of online themes with an ad area below it. The constructor sizes
 * the items, shows the list cached under cacheKey and lays out the views. onPageShown starts a
 * fresh load when nothing is shown or no page has arrived. loadPage sends a ThemeListRequest whose
 * result reaches onPageLoaded, where a first page replaces themes and the cache, later pages are
 * appended, and nextPage records where the next request continues. Scrolling pauses imageLoader,
 * and preloadImages resumes it for the visible rows.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lx.launcher.R;
import com.lx.launcher.async.AdManager;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.request.ThemeListRequest;
import com.lx.launcher.net.ThemeList;
import com.lx.launcher.setting.ThemeOnlineListAct;
import com.lx.launcher.setting.model.ThemeItem;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshListView;
import com.lx.launcher.view.RefreshMode;
import com.app.common.request.PageInfo;
import com.app.common.util.FileStore;
import com.app.common.util.ViewUtils;

import java.util.List;

public class ThemeOnlinePage implements TabPage {

	ThemeOnlineListAct activity;
	PullRefreshListener<ListView> refreshCallback;
	AbsListView.OnScrollListener scrollListener;
	/**
	 * Null means the next result is a first page; it is set from each non-empty result and cleared
	 * by a refresh.
	 */
	PageInfo nextPage;
	ImageLoader imageLoader;
	int screenMin;
	int screenMax;
	int itemWidth;
	int itemHeight;
	/**
	 * Shared with ThemeOnlineAdapter, which reads it on every call, so replacing or extending it
	 * only needs a data-changed notice.
	 */
	List<ThemeItem> themes;
	boolean adLoaded;
	private String cacheKey;
	private PullToRefreshListView listView;
	private LoadingText loadingText;
	private View rootView;
	private ThemeOnlineAdapter adapter;
	private ImageView adImage;
	private ImageView adCloseImage;

	public ThemeOnlinePage(ThemeOnlineListAct activity) {
		this.refreshCallback = new ThemeOnlineRefreshListener(this);
		this.scrollListener = new ThemeOnlineScrollListener(this);
		this.activity = activity;
		this.imageLoader = new ImageLoader();
		DisplayMetrics metrics = this.activity.getResources()
				.getDisplayMetrics();
		// Taken as the shorter and longer screen sides so the sizes do not depend on orientation;
		// createListView needs both set first because it divides by screenMin.
		this.screenMin = Math.min(metrics.widthPixels,
				metrics.heightPixels);
		this.screenMax = Math.max(metrics.widthPixels,
				metrics.heightPixels);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		this.listView = createListView();
		this.listView.setDividerHeight(0);
		this.listView.setMode(RefreshMode.DISABLED);
		this.listView.setOnScrollListener(this.scrollListener);
		ListView list = this.listView.getRefreshableView();
		list.setSelector(new ColorDrawable(this.activity.getSelectorColor()));
		list.setCacheColorHint(0);
		layout.addView(this.listView,
				ViewUtils.weightedParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
		this.loadingText = new LoadingText(this.activity);
		this.loadingText.setGravity(Gravity.CENTER);
		this.loadingText.setLoadingText(this.activity.getString(R.string.loading_text),
				this.activity.textColor);
		this.loadingText.setVisibility(View.GONE);
		layout.addView(this.loadingText,
				ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		// A 15-pixel left inset, in raw pixels rather than dp.
		layout.setPadding(15, 0, 0, 0);
		this.rootView = layout;
		this.listView.setOnItemClickListener(new ThemeOnlineItemClickListener(
				this));
		this.cacheKey = DataPaths.getThemeListPath(1, 0);
		// show the cached list until the first page has been loaded
		this.themes = (List) FileStore.load(this.cacheKey);
		if (this.themes != null) {
			this.adapter = new ThemeOnlineAdapter(this);
			this.listView.setAdapter(this.adapter);
		}
		View adLayout = LayoutInflater.from(this.activity).inflate(
				R.layout.layout_ad, null);
		((LinearLayout) this.rootView).addView(adLayout);
		this.adImage = (ImageView) adLayout.findViewById(R.id.wp_ad);
		this.adCloseImage = (ImageView) adLayout.findViewById(R.id.wp_ad_close);
	}

	private PullToRefreshListView createListView() {
		int padding = (int) ViewUtils.dipToPx(activity, 12.0F);
		// two columns with three gaps, keeping the screen's aspect ratio
		this.itemWidth = (this.screenMin - padding * 3) / 2;
		// For example, with a 720 by 1280 screen and 36 px padding, itemWidth is (720 - 108) / 2 =
		// 306 and itemHeight is 306 * 1280 / 720 = 544.
		this.itemHeight = this.itemWidth * this.screenMax / this.screenMin;
		PullToRefreshListView pullListView = new PullToRefreshListView(
				this.activity);
		pullListView.setPadding(padding, padding,
				padding, padding);
		ListView list = pullListView
				.getRefreshableView();
		list.setFadingEdgeLength(0);
		list.setDividerHeight(padding);
		list.setDivider(new ColorDrawable());
		pullListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		return pullListView;
	}

	private boolean isEmpty() {
		return this.adapter == null || this.adapter.isEmpty();
	}

	final void preloadImages() {
		int viewCount;
		if (this.adapter == null) {
			viewCount = 0;
		} else {
			viewCount = this.adapter.getCount();
		}
		int firstVisibleItem = this.listView.getFirstVisiblePosition();
		int lastVisibleitem = this.listView.getLastVisiblePosition();
		// The last position is capped at count - 1 before three rows are added past it: for 20
		// items with rows 4 to 7 visible the range is 4 to 10, while with no adapter the count is
		// 0, the last index becomes -1 and the range ends at 2.
		if (lastVisibleitem >= viewCount) {
			lastVisibleitem = viewCount - 1;
		}
		this.imageLoader
				.setVisibleRange(firstVisibleItem, 3 + lastVisibleitem);
		this.imageLoader.resume();
	}

	@Override
	public void notifyDataChanged() {
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * formCache receives the request's isRelease flag. A null or empty result only hides the
	 * loading text and ends the refresh; themes and nextPage stay as they were.
	 */
	protected void onPageLoaded(ThemeList themeList, boolean formCache) {
		// Only a refresh load shows the loading text, so this stops it only after such a load.
		if (loadingText.getVisibility() == View.VISIBLE) {
			loadingText.setVisibility(View.GONE);
			loadingText.stopLoading();
		}
		if (themeList == null || themeList.isEmptyResult()) {
			this.listView.onRefreshComplete();
			return;
		}
		// The first page since a refresh replaces the list and the cache and turns on pulling both
		// ways with the list footer; any later page is appended.
		if (this.nextPage == null) {
			this.themes = themeList.themes;
			FileStore.save(this.themes, this.cacheKey);
			this.listView.setMode(RefreshMode.BOTH);
			this.listView.setFooterVisible(true);
			this.listView.setOnRefreshListener(this.refreshCallback);
		} else {
			this.themes.addAll(themeList.themes);
		}
		// An adapter may already exist from the cached list, in which case it only needs
		// notifying.
		if (this.adapter != null) {
			this.adapter.notifyDataSetChanged();
		} else {
			this.adapter = new ThemeOnlineAdapter(this);
			this.listView.setAdapter(this.adapter);
		}
		this.listView.onRefreshComplete();
		// Updated after the list so that the next loadPage(false) asks for the page after this
		// result.
		this.nextPage = themeList.page;

		// An ad is requested after each successful load until ThemeOnlineAdCallback reports that
		// it was dismissed.
		if (!this.adLoaded) {
			AdManager.getInstance().showRandomAd(this.activity,
					"AnallLauncher", adImage, adCloseImage, 3,
					new ThemeOnlineAdCallback(this));
		}

	}

	protected void loadPage(boolean isRelease) {
		if (isRelease) {
			// Clearing nextPage makes the request fetch the first page and makes onPageLoaded
			// replace the list rather than append to it.
			this.nextPage = null;
			this.loadingText.setVisibility(View.VISIBLE);
			this.loadingText.startLoading();
		}
		new ThemeListRequest(
				this.activity,
				"http://themes.launcher.example/wp8/ThemeList.aspx?pagesize=10&sort=1",
				this.nextPage, null).setRefresh(isRelease)
				.setListener(new ThemeOnlineLoadCallback(this)).execute();
	}
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	@Override
	public View getView() {
		return this.rootView;
	}

	@Override
	public boolean isHeaderHidden() {
		return false;
	}

	@Override
	public LinearLayout[] getToolbarButtons() {
		return null;
	}

	@Override
	public void onPageShown() {
		// A fresh load happens on the first showing, and again whenever no page has yet been
		// received, even if cached themes are shown.
		if (isEmpty() || this.nextPage == null) {
			loadPage(true);
		}
	}
}
