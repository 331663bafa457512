/*
 * Shows the user's shared themes in three tabs, each a ThemeListPage labelled with a count taken
 * from the launching intent. initContent builds the tabs and opens the requested one. onViewAdded
 * records the shown page in selectedView, and onActivityResult, onKeyDown and onResume use it to
 * route work to that page's tab.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.setting.view.TabPage;
import com.lx.launcher.setting.view.ThemeListPage;

import java.util.ArrayList;

public class MyShareThemeAct extends ViewPageAct {

	private ArrayList<TabPage> themeTabs;
	private View selectedView;

	@Override
	protected void initContent() {
		Intent intent = getIntent();
		// "counts" holds three comma-separated numbers in tab order. For example, "5,2,1" gives
		// the suffixes "(5)", "(2)" and "(1)"; a missing or empty extra leaves all three at "(0)".
		int whichTab = intent.getIntExtra("which_page", 0);
        String counts = intent.getStringExtra("counts");
        String pass = "(0)";
        String audit = "(0)";
        String notPass = "(0)";
        if (!TextUtils.isEmpty(counts)) {
            String[] countList = counts.split(",");
            pass = "(" + countList[0] + ")";
            audit = "(" + countList[1] + ")";
            notPass = "(" + countList[2] + ")";
        }
		titleBar.setText(R.string.i_shared_theme);
		themeTabs = new ArrayList<TabPage>(3);
		themeTabs.add(new ThemeListPage(this, 3));
		themeTabs.add(new ThemeListPage(this, 0));
		themeTabs.add(new ThemeListPage(this, 2));
		TabPage tab = themeTabs.get(0);
		addPageWithSuffix(getString(R.string.pass), tab.getView(), pass);
		tab = themeTabs.get(1);
		addPageWithSuffix(getString(R.string.audit), tab.getView(), audit);
		tab = themeTabs.get(2);
		addPageWithSuffix(getString(R.string.not_pass), tab.getView(), notPass);
	    // Calling onViewAdded directly makes the first shown tab install its toolbar buttons and
	    // run onPageShown.
	    currentPage = whichTab;
		onViewAdded(pageViews.get(whichTab));
	}

	@Override
	protected void onViewAdded(View newView) {
		selectedView = newView;
		for (TabPage tab : themeTabs) {
			if (newView == tab.getView()) {
				setBottomLayouts(tab.getToolbarButtons());
                tab.onPageShown();
				break;
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean isProcessed = false;
		for (TabPage tab : themeTabs) {
			// Results go only to the tab whose view is shown; the base class gets them when that
			// tab returns false.
			if (selectedView == tab.getView()) {
				isProcessed = tab.onActivityResult(requestCode, resultCode, data);
			}
		}
		if (!isProcessed) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapCache.evictKeysContaining("MyShareThemeAct");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		for (TabPage tab : themeTabs) {
			if (selectedView == tab.getView()) {
				// A key press is consumed while the shown tab reports its header hidden; otherwise
				// the base class handles it.
				handled |= tab.isHeaderHidden();
				break;
			}
		}
		if (handled) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// selectedView stays null until the first onViewAdded, so no tab is refreshed before then.
		if (selectedView != null) {
			for (TabPage tab : themeTabs) {
				if (selectedView == tab.getView()) {
					tab.notifyDataChanged();
					break;
				}
			}
		}
	}

}
