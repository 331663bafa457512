package com.lx.launcher.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * A file link in the page is handed to the system, which downloads it.
 */
class WebViewDownloadListener implements DownloadListener {
	final WebViewAct activity;

	WebViewDownloadListener(WebViewAct webViewAct) {
		this.activity = webViewAct;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// nothing can take the file
		}
	}
}
