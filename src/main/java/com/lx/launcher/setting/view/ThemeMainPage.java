/*
 * A two-tab theme page built on one pull-to-refresh list whose adapter is swapped according to
 * selectedTab. Tab 0 holds three fixed entries made in initTabs. Tab 1 is built in onPageLoaded
 * from the ThemeClassList fetched by loadPage, and pull-down refresh is enabled only while tab 1
 * is selected and has entries. isHeaderHidden returns the page to tab 0, and the toolbar offers
 * one search button that opens ThemeOnlineListAct.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lx.launcher.R;
import com.lx.launcher.request.ThemeMainRequest;
import com.lx.launcher.net.ThemeClassList;
import com.lx.launcher.setting.ThemeMainAct;
import com.lx.launcher.setting.ThemeOnlineListAct;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullToRefreshBase;
import com.lx.launcher.view.PullToRefreshListView;
import com.lx.launcher.view.RefreshMode;
import com.app.common.util.ViewUtils;

import java.util.ArrayList;

public class ThemeMainPage implements TabPage {

	private LoadingText loadingText;
	PullToRefreshBase.OnRefreshListener<ListView> refreshCallback;
	ThemeMainAct activity;
	/**
	 * Index 0 holds the fixed entries and index 1 the loaded classes; slot 1 stays null until a
	 * non-empty result arrives.
	 */
	ThemeTabAdapter[] tabAdapters;
	PullToRefreshListView listView;
	private View rootView;
	/**
	 * Starts at 0; any value above 0 is treated as tab 1.
	 */
	int selectedTab;
	private LinearLayout[] toolbarButtons;

	public ThemeMainPage(ThemeMainAct activity) {
		this.refreshCallback = new ThemeMainRefreshListener(this);
		this.activity = activity;
		this.rootView = createRootView();
		this.loadingText.setVisibility(View.GONE);
		initTabs();
		// selectedTab is still 0 here, so the list opens on the fixed entries.
		this.listView.setAdapter(this.tabAdapters[this.selectedTab]);
		this.toolbarButtons = new LinearLayout[1];
		this.toolbarButtons[0] = this.activity.createIconItem(this.activity
				.getString(R.string.search_text), new int[] {
				R.drawable.mb_b_search, R.drawable.mb_w_search });
		this.toolbarButtons[0].setOnClickListener(new ThemeSearchClickListener(
				this));
		this.listView.setOnItemClickListener(new ThemeMainItemClickListener(this));
	}

	private View createRootView() {
		this.listView = createListView();
		// Refresh stays off until updateRefreshMode finds loaded classes on the selected tab.
		this.listView.setMode(RefreshMode.DISABLED);
		this.loadingText = new LoadingText(this.activity);
		this.loadingText.setGravity(Gravity.CENTER);
		this.loadingText.setLoadingText(this.activity.getString(R.string.loading_text),
				this.activity.textColor);
		this.loadingText.setVisibility(View.GONE);
		LinearLayout layout = new LinearLayout(this.activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(this.listView, ViewUtils
				.weightedParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		LinearLayout.LayoutParams loadingParams = ViewUtils
				.linearParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingParams.gravity = Gravity.CENTER;
		layout.addView(this.loadingText,
				loadingParams);
		return layout;
	}

	@SuppressWarnings("deprecation")
	private PullToRefreshListView createListView() {
		// The same 12 dp value serves as the list padding and as the height of the transparent
		// divider between rows.
		int padding = (int) ViewUtils.dipToPx(this.activity, 12.0F);
		PullToRefreshListView pullToRefreshListView = new PullToRefreshListView(this.activity);
		pullToRefreshListView.setPadding(padding, padding, padding, padding);
		ListView list = pullToRefreshListView.getRefreshableView();
		list.setFadingEdgeLength(0);
		list.setDividerHeight(padding);
		list.setCacheColorHint(0);
		list.setDivider(new ColorDrawable());
		list.setSelector(new ColorDrawable(this.activity.getSelectorColor()));
		pullToRefreshListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		return pullToRefreshListView;
	}

	@SuppressWarnings("unchecked")
	private void initTabs() {
		this.tabAdapters = new ThemeTabAdapter[2];
		ArrayList entries = new ArrayList(5);
		entries.add(new ThemeClass(this.activity.getString(R.string.theme_recommand)));
		entries.add(new ThemeClass(this.activity.getString(R.string.theme_cate)));
		entries.add(new ThemeClass(this.activity.getString(R.string.download_manager)));
		this.tabAdapters[0] = new ThemeTabAdapter(this, entries);
	}

	/**
	 * Enables pull-down refresh and hooks refreshCallback only when isTabEmpty is false; it never
	 * turns refresh off, which isHeaderHidden does when leaving tab 1.
	 */
	final void updateRefreshMode() {
		if (isTabEmpty()) {
			return;
		}
		this.listView.setMode(RefreshMode.PULL_DOWN_TO_REFRESH);
		this.listView.setOnRefreshListener(this.refreshCallback);
	}

	private boolean isTabEmpty() {
		return this.selectedTab == 0 || this.tabAdapters[1] == null
				|| this.tabAdapters[1].isEmpty();
	}

	@Override
	public void notifyDataChanged() {
	}

	protected void onPageLoaded(ThemeClassList themeClassList, boolean disableProgress) {
		this.loadingText.setVisibility(View.GONE);
		this.listView.onRefreshComplete();
		// Loading text and refresh state are reset first, so even a failed or empty load stops
		// them; tabAdapters[1] is then left as it was.
		if (themeClassList == null || themeClassList.isEmptyResult()) {
			return;
		}
		this.tabAdapters[1] = new ThemeTabAdapter(this, themeClassList.classes);
		// A result arriving while tab 0 is shown is kept in slot 1 but not displayed.
		if (this.selectedTab > 0) {
			this.listView.setAdapter(this.tabAdapters[1]);
		}
		updateRefreshMode();
	}

	void loadPage(boolean refresh) {
		if (!refresh) {
			// Only a load with refresh false shows the loading text; onPageLoaded hides it again.
			this.loadingText.setVisibility(View.VISIBLE);
		}
		// Switches the list to the tab 1 adapter before the request is sent.
		this.listView.setAdapter(this.tabAdapters[1]);
		new ThemeMainRequest(this.activity).setRefresh(refresh).setListener(
				new ThemeMainLoadCallback(this)).execute();
	}

	protected void openThemeList(String[] titles, String[] uris, int flag,
			String title) {
		Intent intent = new Intent(this.activity, ThemeOnlineListAct.class);
		intent.putExtra("extral_titles", titles);
		intent.putExtra("extral_urls", uris);
		intent.putExtra("extral_view", flag);
		intent.putExtra("extral_title", title);
		this.activity.startActivity(intent);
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
		// From tab 1 it returns to tab 0, hides the loading text, turns refresh off and returns
		// true; on tab 0 it changes nothing and returns false.
		if (this.selectedTab > 0) {
			this.selectedTab = 0;
			this.loadingText.setVisibility(View.GONE);
			this.listView.setAdapter(this.tabAdapters[0]);
			this.listView.setMode(RefreshMode.DISABLED);
			return true;
		}
		return false;
	}

	@Override
	public LinearLayout[] getToolbarButtons() {
		return this.toolbarButtons;
	}

	@Override
	public void onPageShown() {
	}
}
