package com.lx.launcher.setting.view;

import android.view.View;

/** The comment count leads to the comment page, the detail screen's second page. */
class CommentCountClickListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	CommentCountClickListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.themeAct.viewPager.setCurrentItem(1);
	}
}
