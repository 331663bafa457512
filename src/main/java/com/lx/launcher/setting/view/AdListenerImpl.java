package com.lx.launcher.setting.view;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/** The theme tab's banner shows once an ad has loaded. */
class AdListenerImpl extends AdListener {
	final ThemeMainView view;

	AdListenerImpl(ThemeMainView view) {
		this.view = view;
	}

	@Override
	public void onAdLoaded() {
		view.adContainer.setVisibility(View.VISIBLE);
	}
}
