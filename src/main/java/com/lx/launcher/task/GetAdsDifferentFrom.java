package com.lx.launcher.task;

import android.app.Activity;

/**
 * The old desk's daily ad request. Ads are not rebuilt here: it shows none and goes straight on to
 * what follows the ads (OnDisplayAds).
 */
public class GetAdsDifferentFrom {

	/** Runs once the ads are done. */
	public interface OnDisplayAds {
		void displayAds();
	}

	private final OnDisplayAds mOnDisplayAds;

	public GetAdsDifferentFrom(Activity activity, OnDisplayAds onDisplayAds) {
		mOnDisplayAds = onDisplayAds;
	}

	public void exec() {
		if (mOnDisplayAds != null) {
			mOnDisplayAds.displayAds();
		}
	}
}
