/*
 * Shows one online theme in two swipeable pages, both built as ThemeDetailView2 (modes 0 and 1)
 * with the same "extral_id" index from the launching intent. Whichever page is current supplies
 * the bottom toolbar. Activity results and key presses go to that page first and fall back to the
 * base activity. The public fields hold theme, install, progress and download state that the pages
 * can reach through the activity passed to them.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.db.LaunchTarget;
import com.lx.launcher.download.Downloader;
import com.lx.launcher.setting.bean.ThemeInfo;
import com.lx.launcher.setting.view.TabPage;
import com.lx.launcher.setting.view.ThemeDetailView2;

import java.util.ArrayList;

public class ThemeOnlineDetailAct extends ViewPageAct {

	private static final int FROM_SPLASH = 111;

	private ArrayList<TabPage> tabViews;
	public LaunchTarget installedTheme;
	public ThemeInfo theme;
	public int progressVisibility;
	public boolean hasExtras;

	public int downloadStatus;
	private View currentView;
	public LinearLayout[] menuButtons;
	public int progress;
	public boolean downloading;
	public Downloader downloadManager;

	@Override
	protected void initContent() {
		Intent intent = getIntent();
		int index = intent.getIntExtra("extral_id", 0);
		progressVisibility = View.GONE;
		downloadManager = Downloader.getInstance();
		titleBar.setText(R.string.theme_title);
		tabViews = new ArrayList<TabPage>(2);
		tabViews.add(new ThemeDetailView2(this, 0, index));
		tabViews.add(new ThemeDetailView2(this, 1, index));
		addPage(getString(R.string.preview), tabViews.get(0).getView());
		addPage(getString(R.string.comment), tabViews.get(1).getView());
		setPendingRequest(ThemeOnlineDetailAct.FROM_SPLASH);
		// Calling onViewAdded for page 0 sets currentView and the toolbar before any swipe;
		// onResume and onStop skip their loops while currentView is still null.
		onViewAdded(pageViews.get(0));
	}

	@Override
	protected void onViewAdded(View view) {
		currentView = view;
		// Only the first page whose view matches gets the toolbar and onPageShown; break stops the
		// search there.
		for (TabPage tab : tabViews) {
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
		for (TabPage tab : tabViews) {
			if (currentView == tab.getView()) {
				// handled ends true only if the current page consumed the result; otherwise the
				// base activity gets it.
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
		// Drops cached bitmaps whose keys contain this class name.
		BitmapCache.evictKeysContaining("ThemeOnlineDetailAct");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean headerHidden = false;
		for (TabPage tab : tabViews) {
			if (currentView == tab.getView()) {
				headerHidden |= tab.isHeaderHidden();
			}
		}
		// A hidden header on the current page swallows the key, so the base class never sees it.
		if (headerHidden) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentView != null) {
			for (TabPage tab : tabViews) {
				// Every page is refreshed, not only the visible one.
				tab.notifyDataChanged();
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (currentView != null) {
			// Every tab was created as a ThemeDetailView2 in initContent, so this cast holds for
			// each.
			for (TabPage tab : tabViews) {
				((ThemeDetailView2) tab).stopProgressUpdate();
			}
		}
	}
}
