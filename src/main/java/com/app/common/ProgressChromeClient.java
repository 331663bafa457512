/*
 * Forwards WebView load progress, reported from 0 to 100, to the activity's progress bar, whose
 * maximum SimpleWebViewAct sets to 100.
 */
package com.app.common;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {
	final SimpleWebViewAct activity;

	ProgressChromeClient(SimpleWebViewAct act) {
		activity = act;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
	}
}
