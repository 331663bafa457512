/*
 * Keeps web login navigation inside the activity's WebView and drives its progress bar: shown when
 * a page starts loading, hidden when it finishes.
 */
package com.lansavik.login.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansavik.module.usercenter.activity.WebLoginActivity;

public class WebLoginClient extends WebViewClient {

	final WebLoginActivity activity;

	public WebLoginClient(WebLoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps every link in this WebView rather than
		// handing it to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Any load error reported here closes the login activity.
		activity.finish();
	}

}
