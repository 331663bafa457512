/*
 * Routes taps on the theme home page's list by the page's selected tab. In tab 0, row 0 opens the
 * recommended list, row 1 switches to tab 1, and any later row starts the download screen. In tab
 * 1, a tap opens the tapped category's theme list with two sort orders.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lx.launcher.R;
import com.lx.launcher.download.DownloadAct;

/**
 * Tab 0: recommended themes, the category list, the download manager. Tab 1: a category's themes,
 * most popular and newest.
 */
class ThemeMainItemClickListener implements AdapterView.OnItemClickListener {
	final ThemeMainPage page;

	ThemeMainItemClickListener(ThemeMainPage page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows whose item is not a ThemeClass are ignored, so the cast below cannot fail.
		if (!(item instanceof ThemeClass)) {
			return;
		}
		ThemeClass themeClass = (ThemeClass) item;
		if (page.selectedTab == 0) {
			if (position == 0) {
				String title = page.activity.getString(R.string.theme_recommand);
				page.openThemeList(new String[] { title }, new String[] { "" }, 0, title);
			} else if (position == 1) {
				page.selectedTab = 1;
				page.loadPage(false);
			} else {
				page.activity.startActivity(new Intent(page.activity, DownloadAct.class));
			}
		} else {
			String url = "http://themes.example/wp8/ThemeList.aspx?pagesize=12&classid=" + themeClass.classId + "&sort=";
			// Both tabs share one request address; only the sort value differs, 4 under the hot
			// title and 2 under the new one.
			page.openThemeList(new String[] { page.activity.getString(R.string.theme_hot), page.activity.getString(R.string.theme_new) },
					new String[] { url + 4, url + 2 }, 1, themeClass.className);
		}
	}
}
