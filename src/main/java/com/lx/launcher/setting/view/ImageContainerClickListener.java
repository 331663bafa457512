package com.lx.launcher.setting.view;

import android.view.View;

import com.lx.launcher.util.ThemeUtil;

/** A tap on the previews shows the theme's full screenshot. */
class ImageContainerClickListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	ImageContainerClickListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		if (view.themeAct.theme != null) {
			ThemeUtil.openImage(view.themeAct, view.themeAct.theme.screenUrl, view.title);
		}
	}
}
