/*
 * Theme home screen with four tabs: local, top, new and more. When a tab is shown, it supplies its
 * own bottom buttons and gets onPageShown. The activity forwards activity results, key presses and
 * resume refreshes only to the current tab.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.setting.view.MainThemeTab;
import com.lx.launcher.setting.view.TabPage;
import com.lx.launcher.setting.view.ThemeMainPage;
import com.lx.launcher.setting.view.ThemeMainView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 主题首页
 */
public class ThemeMainAct  extends ViewPageAct {
	/**
	 * Order must match the addPage calls, since tabs and page views are paired by position.
	 */
	private ArrayList<TabPage> tabCards;
	private View currentView;

	/**
	 * 主题首页创建
	 */
	@Override
	protected void initContent() {
		titleBar.setText(R.string.theme_title);
		tabCards = new ArrayList<TabPage>(4);
		tabCards.add(new ThemeMainView(this));
		tabCards.add(new MainThemeTab(this,  4));
		tabCards.add(new MainThemeTab(this,  2));
		tabCards.add(new ThemeMainPage(this));

		this.addPage(getString(R.string.theme_local), tabCards.get(0).getView());		
		this.addPage(getString(R.string.top), tabCards.get(1).getView());
		this.addPage(getString(R.string.theme_new), tabCards.get(2).getView());
		this.addPage(getString(R.string.theme_more), tabCards.get(3).getView());
		setPendingRequest(111);
		int page = currentPage = getIntent().getIntExtra("page", 0);
		this.onViewAdded(pageViews.get(page));
	}

	@Override
	protected void onViewAdded(View page) {
		this.currentView = page;
		TabPage pageView = null;
		for (Iterator<TabPage> iterator= tabCards.iterator(); iterator.hasNext();) {
			pageView = iterator.next();
			if (page == pageView.getView()) {
				setBottomLayouts(pageView.getToolbarButtons());
				pageView.onPageShown();
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean handled = false;
		Iterator<TabPage> iterator= tabCards.iterator();
		TabPage pageView;
		boolean result;

		for (iterator= tabCards.iterator(); iterator.hasNext();) {
			pageView = iterator.next();
			if (currentView == pageView.getView()) {
				result = pageView.onActivityResult(requestCode, resultCode, data);
				handled |= result;
			}
		}
		if (!handled) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapCache.evictKeysNotContaining("AnallLauncher");
		for (TabPage tabPage : tabCards) {
			if (tabPage instanceof ThemeMainView) {
				((ThemeMainView) tabPage).destroyAd();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		for (Iterator<TabPage> iterator= tabCards.iterator(); iterator.hasNext();) {
			TabPage pageView = iterator.next();
			if (currentView == pageView.getView()) {
				boolean result = pageView.isHeaderHidden();
				handled |= result;
				break;
			}
		}
		if (!handled) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		//trigger ui refresh
		if (currentView != null) {
			Iterator<TabPage> iterator = tabCards.iterator();
			TabPage pageView;
			while (iterator.hasNext()) {
				pageView = iterator.next();
				if (currentView == pageView.getView()) {
					pageView.notifyDataChanged();
					break;
				}
			}
		}
	}

}
