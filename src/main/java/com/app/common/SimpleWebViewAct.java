/*
 * Shows a URL in a WebView under a thin progress bar on a black background. start() puts the URL
 * in the intent under urlKey. buildContent builds the views and configures the settings.
 * onFirstDraw then reads the URL, loads it through HttpLineClient.resolve and attaches the page
 * and progress clients. The back key walks the WebView history before leaving the activity.
 */
package com.app.common;

import com.lansavik.general.base.http.line.HttpLineClient;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.lang.reflect.Method;

import com.app.common.util.ViewUtils;

/**
 * Simple WebView activity.
 * arguments: <br/> url: it is need when you want to load url to the webview.
 * 
 * 
 */
public class SimpleWebViewAct extends Activity {
	protected WebView webView;
	protected ProgressBar progressBar;
	protected String url;
	/**
	 * The same key is used to write the extra in start() and to read it in onFirstDraw, so both
	 * must agree.
	 */
	private static String urlKey = "url";

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, SimpleWebViewAct.class);
		intent.putExtra(urlKey, url);
		context.startActivity(intent);
	}

	/**
	 * Looks up a public method by name and exact parameter types, then invokes it. Any failure,
	 * such as the method not existing on the running platform, is logged and returns null instead
	 * of throwing.
	 */
	@SuppressWarnings("rawtypes")
	Object invokeMethod(Class clazz, Object target, String method,
			Object[] parameters, Class[] parameterTypes) {
		Object result = null;
		try {
			Method m = clazz.getMethod(method, parameterTypes);
			result = m.invoke(target, parameters);
		} catch (Exception e) {
			Log.e("demo.Game", "invoke websettiong method error, msg:"
					+ e.toString());
		}
		return result;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void buildContent() {
		LinearLayout rootLayout = new LinearLayout(contextActivity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(0xff000000);
		progressBar = new ProgressBar(contextActivity, null,
				android.R.attr.progressBarStyleHorizontal);
		// A fixed small height makes the bar a thin strip above the page.
		progressBar.setLayoutParams(ViewUtils.linearParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 3));
		// Matches the 0 to 100 range that onProgressChanged reports.
		progressBar.setMax(100);
		rootLayout.addView(progressBar);
		webView = new WebView(contextActivity);
		webView.setLayoutParams(ViewUtils.linearParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		rootLayout.addView(webView);
		setContentView(rootLayout);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// 通过反射调用，旧版本可能没有这些方法
		invokeMethod(WebSettings.class, webSettings, "setDatabaseEnabled",
				new Object[] { Boolean.TRUE }, new Class[] { Boolean.TYPE });
		invokeMethod(WebSettings.class, webSettings, "setDomStorageEnabled",
				new Object[] { Boolean.TRUE }, new Class[] { Boolean.TYPE });
		invokeMethod(WebSettings.class, webSettings, "setAllowFileAccessFromFileURLs",
				new Object[] { Boolean.FALSE }, new Class[] { Boolean.TYPE });
		invokeMethod(WebSettings.class, webSettings, "setAllowUniversalAccessFromFileURLs",
				new Object[] { Boolean.FALSE }, new Class[] { Boolean.TYPE });
	}

	@Override
	public void onFirstDraw() {
		// Expects the url extra that start() supplies; getExtras() must not be null here.
		url = getIntent().getExtras().getString(urlKey);
		webView.loadUrl(HttpLineClient.resolve(url));
		webView.setWebViewClient(new SimpleWebViewClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back navigates within it. Otherwise the default handling
		// runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
