/*
 * Makes the given ad bar visible once the ad loads.
 */
package com.lx.launcher.setting.view;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

/** The ad bar shows once an ad has loaded. */
class AdStateListener extends AdListener {
	final ThemeDetailView2 view;
	final RelativeLayout adLayout;

	AdStateListener(ThemeDetailView2 view, RelativeLayout adLayout) {
		this.view = view;
		this.adLayout = adLayout;
	}

	@Override
	public void onAdLoaded() {
		// Only a successful load changes the bar, which otherwise keeps its prior visibility.
		adLayout.setVisibility(View.VISIBLE);
	}
}
