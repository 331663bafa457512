/*
 * Builds a paged screen. setupViews inflates either the WP pager layout or the plain one, creates
 * a FragmentProvider adapter and puts the tab layout into the title panel. Subclasses add pages
 * through addPage, and onPostCreate attaches the adapter if it has not been attached yet. The
 * start page comes from the launching intent's "currentPage" extra.
 */
package com.lansavik.baseui.ui.wp8;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.adapter.FragmentProvider;
import com.lansavik.baseui.view.wp8.tab.WpTabPageIndicator;

/**
 * WP风格的ViewPager基础Activity
 *
 */
public class BaseWpPagerActivity extends BaseWpActivity implements OnPageChangeListener {
	
	private ViewPager		        viewPager;
	private FragmentProvider        pagerAdapter;
	private WpTabPageIndicator		tabIndicator;
	/**
	 * -1 means no start page was requested, so setupPager leaves the pager on its default page.
	 */
	private int			            initialPage = -1;
	/**
	 * Read in setupViews to choose the layout and to configure the adapter, so it has to be set
	 * before that runs.
	 */
	private boolean                 useWpLayout = true;

	@Override
	protected void setupViews() {

		// 首先, 添加布局
		setContentView(useWpLayout ? R.layout.base_layout_wp_pager : R.layout.base_layout_pager);

		// 选择控件
		viewPager = (ViewPager) findViewById(R.id.wp_pager);
		
		if (viewPager == null) {
			Logger.get().d("pager no found. checking layout for id 'wp_pager'");
			finish();
		}

		// 创建适配器
		pagerAdapter = new FragmentProvider(getSupportFragmentManager(), this, useWpLayout);

		// 设置页面顶部标签
		setCustomTitleView(R.layout.base_layout_wp_tab);

		// The tab indicator exists only after the tab layout is inflated into the custom title
		// panel; without that panel it is null and setupPager skips tab wiring.
		tabIndicator = (WpTabPageIndicator) findViewById(R.id.wp_pager_tab);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Caches the extra in initialPage so that setupPager can use it after creation.
		getInitialPage();
	}

	protected final int getInitialPage() {
		Intent data = getIntent();
		if (data != null) {
			initialPage = data.getIntExtra("currentPage", -1);
		}
		return initialPage;
	}

	protected final void setUseWpLayout(boolean use) {
		this.useWpLayout = use;
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// 若viewpager尚未设置适配器,立即设置
		if (viewPager != null && pagerAdapter != null && viewPager.getAdapter() == null) {
			setupPager();
		}
	}

	public void setupPager() {
		if (pagerAdapter == null || viewPager == null){
			return;
		}
		
		viewPager.setAdapter(pagerAdapter);
		
		if (tabIndicator != null){
			tabIndicator.setViewPager(viewPager);
			tabIndicator.setOnPageChangeListener(this);
		}
		
		// selectPage checks bounds: with 3 pages, a start page of 5 is ignored and the pager stays
		// on page 0.
		if (initialPage >= 0) {
			selectPage(initialPage, false);
		}
	}

	public void addPage(CharSequence title, Fragment content, Bundle args) {
		// Null titles become empty strings before they reach the adapter.
		if (title == null) {
			title = "";
		}
		pagerAdapter.addFragment(title, content, args);
	}

	public int getPageCount() {
		return pagerAdapter != null ? pagerAdapter.getCount() : 0;
	}

	public boolean selectPage(int index, boolean smoothScroll) {
		boolean selected = false;
		// Indexes outside 0 to getPageCount()-1 return false without moving the pager.
		if (viewPager != null && index >= 0 && index < getPageCount()) {
			viewPager.setCurrentItem(index, smoothScroll);
			selected = true;
		}
		return selected;
	}

	/**
	 * The page callbacks are empty; tabIndicator registers this activity, so subclasses can
	 * override them to react to page changes.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

}
